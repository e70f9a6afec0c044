/*
 * Defines the engine contract: turning a CleanerContext into a TaskResult and owning two ordered
 * lists, processors and post-processors. The default methods change those lists only through the
 * getters, so they work with AbstractCleanerEngine's lazily created lists.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.tasks.TaskResult;

import java.util.List;

public interface CleanerEngine {

    TaskResult doWork(CleanerContext context);

    List<CleanerProcessor> getProcessors();

    void setProcessors(final List<CleanerProcessor> cleanerProcessors);

    default void addProcessor(final CleanerProcessor processor) {
        this.getProcessors().add(processor);
    }

    /**
     * List.add with an index past the current size throws IndexOutOfBoundsException.
     */
    default void addProcessor(final int index, final CleanerProcessor processor) {
        this.getProcessors().add(index, processor);
    }

    /**
     * Inserts before the first processor whose class is which or a subtype of it; if none matches,
     * nothing is added. Example: on [Start, FileSize, CleanerElement], passing
     * FileSizeProcessor.class gives [Start, new, FileSize, CleanerElement].
     */
    default void addProcessorBefore(final CleanerProcessor processor, final Class<? extends CleanerProcessor> which) {
        final int size = this.getProcessors().size();
        for (int i = 0; i < size; i++) {
            final CleanerProcessor current = this.getProcessors().get(i);
            if (which.isAssignableFrom(current.getClass())) {
                this.getProcessors().add(i, processor);
                // Required, because the match has shifted to i + 1; continuing would find it again
                // and insert the processor once more on each pass.
                break;
            }
        }
    }

    /**
     * Replaces only the first matching processor, and leaves the list unchanged when none matches.
     */
    default void setProcessor(final CleanerProcessor processor, final Class<? extends CleanerProcessor> which) {
        final int size = this.getProcessors().size();
        for (int i = 0; i < size; i++) {
            final CleanerProcessor current = this.getProcessors().get(i);
            if (which.isAssignableFrom(current.getClass())) {
                this.getProcessors().set(i, processor);
                break;
            }
        }
    }

    List<CleanerPostProcessor> getPostProcessors();

    void setPostProcessors(final List<CleanerPostProcessor> cleanerPostProcessors);

    default void addPostProcessor(final CleanerPostProcessor processor) {
        this.getPostProcessors().add(processor);
    }

    default void addPostProcessor(final int index, final CleanerPostProcessor processor) {
        this.getPostProcessors().add(index, processor);
    }

    /**
     * Uses the same first-match insertion as addProcessorBefore, on the post-processor list; if
     * none matches, nothing is added.
     */
    default void addPostProcessorBefore(final CleanerPostProcessor processor, final Class<? extends CleanerPostProcessor> which) {
        final int size = this.getPostProcessors().size();
        for (int i = 0; i < size; i++) {
            final CleanerPostProcessor current = this.getPostProcessors().get(i);
            if (which.isAssignableFrom(current.getClass())) {
                this.getPostProcessors().add(i, processor);
                break;
            }
        }
    }

    default void setPostProcessor(final CleanerPostProcessor processor, final Class<? extends CleanerPostProcessor> which) {
        final int size = this.getPostProcessors().size();
        for (int i = 0; i < size; i++) {
            final CleanerPostProcessor current = this.getPostProcessors().get(i);
            if (which.isAssignableFrom(current.getClass())) {
                this.getPostProcessors().set(i, processor);
                break;
            }
        }
    }
}
