/*
 * Rethrows only CleanerProcessorInterruptedException, so interruptions escape the per-element loop
 * and end the run; other errors are dropped here and the next element proceeds.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerProcessorInterruptedException;

public class ErrorThrowerPostProcessor implements CleanerPostProcessor {

    @Override
    public void process(final CleanerContext context, final Throwable error) {
        if (error != null) {
            if (error instanceof CleanerProcessorInterruptedException) {
                throw (CleanerProcessorInterruptedException) error;
            }
        }
    }
}
