/*
 * Engine bean that fills its processor list with a storage-file loading step and a task-element
 * upload step, and that logs through its own logger.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.plantview.local.components.storage.engine.processor.LoadStorageFileProcessor;
import co.melnoria.plantview.local.components.storage.engine.processor.UploadTaskElementProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UploadEngine extends AbstractEngine {

    protected static final Logger logger = LoggerFactory.getLogger(UploadEngine.class);

    public UploadEngine() {
	// Added in this order: the storage file loader goes in before the upload processor.
	processors.add(new LoadStorageFileProcessor());
	processors.add(new UploadTaskElementProcessor());
    }

    @Override
    Logger getLogger() {
	return logger;
    }

}
