/*
 * Creates the context's cache path when it is missing.
 */
package co.melnoria.plantview.local.components.storage.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageProcessorException;

import java.io.IOException;

public class CachePathCreationProcessor implements Processor<StorageContext> {

    @Override
    public void process(StorageContext context) {
        try {
            context.createCachePathIfNotExists();
        } catch (IOException e) {
            // IOException is checked and process declares none, so it is rethrown inside
            // StorageProcessorException.
            throw new StorageProcessorException(e);
        }
    }
}
