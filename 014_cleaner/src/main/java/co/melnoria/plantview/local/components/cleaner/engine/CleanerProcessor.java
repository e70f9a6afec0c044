/*
 * One step of the per-element chain; throwing ends the chain for that element.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;

public interface CleanerProcessor {
    void process(CleanerContext context);
}
