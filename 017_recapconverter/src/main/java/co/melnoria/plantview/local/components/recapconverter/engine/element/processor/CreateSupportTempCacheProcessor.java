/*
 * For BUILD elements only, creates the target "Temporary Cache Files" folder inside the scene's
 * support folder, including any missing parent folders. An IOException is wrapped as an element
 * ReCap build exception, which EndElementPostProcessor reports as a ReCap Build error for the
 * scene.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateSupportTempCacheProcessor implements Processor<RecapConverterTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(CreateSupportTempCacheProcessor.class);

    @Override
    public boolean isRunnable(RecapConverterTaskElementContext context) {
        return context.getElementAction().equals(RecapScene.Action.BUILD);
    }

    @Override
    public void process(RecapConverterTaskElementContext context) {
        Path tempCacheFolder = context.getTargetSupportTempCachePath();

        try {
            // createDirectories does not fail when the folder already exists as a directory, so
            // rerunning on an existing target succeeds.
            Files.createDirectories(tempCacheFolder);
            context.info(logger, "'{}' created", tempCacheFolder.toAbsolutePath().toString());
        } catch (IOException e) {
            throw ConverterExceptionFactory.elementRecapBuildException(e, context.getElement());
        }
    }
}
