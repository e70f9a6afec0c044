/*
 * Builds the PDF rendering input: the element's file is the PDF, the plugin service's picture path
 * is the output, and computeDPI supplies the DPI.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.pdf2image.Pdf2Image;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;

import java.nio.file.Path;

public class Pdf2ImageContext extends AbstractSupportContext<Pdf2Image> {
    
    /**
     * Read once when the class loads, from the system property, with a default of 360. A value
     * that is not a float makes class initialization fail.
     */
    public static final float IMAGE_DPI = Float.parseFloat(
            System.getProperty("viinplan.pdf2image.dpi", "360"));

    public Pdf2ImageContext(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public Pdf2Image resolveElementTarget() {
        Pdf2Image pdf2Image = new Pdf2Image();
        pdf2Image.setInputPdf(ioService.elementPath(projectPath, project, bucketElement));
        pdf2Image.setOutputPath(
                ioService.pluginService().picturePath(projectPath, project, bucketElement));
        pdf2Image.setDpi(computeDPI());
        return pdf2Image;
    }
    
    /**
     * Subclasses can override this to vary the DPI; here it always returns the shared constant.
     */
    protected float computeDPI() {
        return IMAGE_DPI;
    }
}
