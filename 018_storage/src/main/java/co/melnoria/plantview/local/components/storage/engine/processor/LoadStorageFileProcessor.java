/*
 * Loads the storage file map into the context, for smart runs only.
 */
package co.melnoria.plantview.local.components.storage.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;

public class LoadStorageFileProcessor implements Processor<StorageContext> {

    @Override
    public boolean isRunnable(StorageContext context) {
        return context.isSmart();
    }

    @Override
    public void process(StorageContext context) {
        context.loadStorageFileMap();
    }
}
