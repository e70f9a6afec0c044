/*
 * Removes the results of a previous run before new work: the target support folder first, then the
 * target .rcp file, each through the IO service's deletePathSafe. A path is logged only when that
 * call returns true. Any exception is checked for a thread interruption cause, which is rethrown
 * in the ThreadInterruption form; otherwise it is rethrown unchanged.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruption;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanExistingDataProcessor implements Processor<RecapConverterTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(CleanExistingDataProcessor.class);

    @Override
    public void process(RecapConverterTaskElementContext context) {
        List<Path> pathsToDelete = Arrays.asList(
                context.getTargetSupportPath(),
                context.getTargetRcpPath()
        );

        try {
            for (Path path : pathsToDelete) {
                // A false result is not an error; the loop just moves on to the next path.
                if (context.getIOService().deletePathSafe(path)) {
                    context.info(logger, "'{}' deleted", path.toAbsolutePath().toString());
                }
            }
        } catch (Exception error) {
            ThreadInterruptionHelper.checkForInterruptionExceptionCause(error, ThreadInterruption.thrower);
            throw error;
        }
    }
}
