/*
 * Builds the fill-to-2x1 plugin input and sends its output to the plugin service's tiles folder.
 * The input image and any extra settings depend on whether the element is PVZ or RECAP.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.fillto2x1.FillTo2x1;
import co.melnoria.plantview.local.components.io.metadata.PvzMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;

import java.nio.file.Path;

public class FillTo2x1Context extends AbstractSupportContext<FillTo2x1> {

    public FillTo2x1Context(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public FillTo2x1 resolveElementTarget() {
        FillTo2x1 fillTo2x1 = new FillTo2x1();
        if (MimeTypes.of(bucketElement).equals(MimeTypes.PVZ)) {
            fillTo2x1.setInputImage(ioService.pvzImagePath(projectPath, project, bucketElement));
            // The pixel offset comes from the metadata of the element's own file, while the image
            // itself comes from pvzImagePath.
            fillTo2x1.setPixelOffset(PvzMetadataReader.readImagePixelOffset(
                    ioService.elementPath(
                            projectPath,
                            project, bucketElement
                    )
            ));
        } else if (MimeTypes.of(bucketElement).equals(MimeTypes.RECAP)) {
            fillTo2x1.setInputImage(ioService.recapImagePath(projectPath, project, bucketElement));
            // Upside-down is true only when the RECAP image file name ends with jpg_up.
            fillTo2x1.setUpsideDown(
                    fillTo2x1
                            .getInputImage()
                            .getFileName()
                            .toString()
                            .endsWith("jpg_up")
            );
        }
        // For any type other than PVZ or RECAP, no input image is set and only this output folder
        // is.
        fillTo2x1.setOutputPath(ioService.pluginService().tilesPath(
                projectPath,
                project,
                bucketElement
        ));
        return fillTo2x1;
    }
}
