/*
 * Builds the EquiTo2x1 job for the current bucket element from the shared context fields. The
 * Scalypso image is the input, the element's tiles folder is the output, and the vertical start
 * and end are read from the Scalypso metadata at the element's own path.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.equito2x1.EquiTo2x1;
import co.melnoria.plantview.local.components.io.metadata.ScalypsoMetadataReader;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;

import java.nio.file.Path;

public class ScalypsoTo2x1Context extends AbstractSupportContext<EquiTo2x1> {

    public ScalypsoTo2x1Context(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public EquiTo2x1 resolveElementTarget() {
        var equiTo2x1 = new EquiTo2x1();
        equiTo2x1.setInputImage(ioService.scalypsoImagePath(projectPath, project, bucketElement));
        equiTo2x1.setOutputPath(ioService.pluginService().tilesPath(projectPath, project, bucketElement));
        var voffset = ScalypsoMetadataReader.readVOffset(ioService.elementPath(projectPath, project, bucketElement));
        equiTo2x1.setVstart(voffset.getVstart());
        equiTo2x1.setVend(voffset.getVend());
        return equiTo2x1;
    }
}
