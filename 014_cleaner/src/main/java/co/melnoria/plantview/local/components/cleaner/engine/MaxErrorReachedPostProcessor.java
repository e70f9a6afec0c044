/*
 * After each element, throws an interruption with MAX_ERROR_EXCEEDED once the count of failed
 * elements exceeds the limit; because it is thrown from a post-processor, it ends the run.
 * Example: with a limit of 3, the fourth failure stops it.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerProcessorInterruptedException;

public class MaxErrorReachedPostProcessor implements CleanerPostProcessor {
    private int maxError;

    public MaxErrorReachedPostProcessor(final int maxError) {
        this.maxError = maxError;
    }

    @Override
    public void process(final CleanerContext context, final Throwable error) {
        if (context.countElementsInError() > this.maxError) {
            throw new CleanerProcessorInterruptedException(CleanerProcessorInterruptedException.InterruptionCause.MAX_ERROR_EXCEEDED, this.maxError);
        }
    }
}
