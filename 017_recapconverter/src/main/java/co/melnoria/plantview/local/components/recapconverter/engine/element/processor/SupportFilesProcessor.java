/*
 * For medium or heavy conversions only, transfers the scene's support files from the origin
 * support folder into the target support folder. It lists the matching origin files and their
 * computed target paths, then hands both lists to a RecapAssetsHandler. The handler moves the
 * files for medium conversions and copies them in the heavy case. Any failure is checked for a
 * thread interruption cause, then wrapped as a generic element exception.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruption;
import co.melnoria.plantview.local.components.recapconverter.io.RecapAssetsHandler;

import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportFilesProcessor implements Processor<RecapConverterTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(SupportFilesProcessor.class);

    @Override
    public boolean isRunnable(RecapConverterTaskElementContext context) {
        return ((RecapConverterContext) context.getParentContext()).isMedium() || ((RecapConverterContext) context.getParentContext()).isHeavy();
    }

    @Override
    public void process(RecapConverterTaskElementContext context) {
        try {
            List<Path> sourceFiles = context.listOriginSupportFiles();
            // Target paths come from a second walk of the origin folder: one per matched origin
            // file, with the same file name placed under the target support folder.
            List<Path> targetFiles = context.listTargetSupportFiles();

            RecapAssetsHandler assetsHandler = RecapAssetsHandler.forSupport(
                    context, logger, sourceFiles, targetFiles);

            // Sposto support    <- decap\support
            if (((RecapConverterContext) context.getParentContext()).isMedium()) {
                assetsHandler.moveFiles();
            } else {
            // Copio support     <- decap\support
                assetsHandler.copyFiles();
            }
        } catch (Exception e) {
            ThreadInterruptionHelper.checkForInterruptionExceptionCause(e, ThreadInterruption.thrower);
            throw ConverterExceptionFactory.elementException(e, context.getElement());
        }
    }
}
