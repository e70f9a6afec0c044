/*
 * Engine that, after the start processor inherited from the base class, runs cache path creation
 * and then a download processor for task elements. Its logger is handed to the base class for the
 * start and end messages.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.plantview.local.components.storage.engine.processor.CachePathCreationProcessor;
import co.melnoria.plantview.local.components.storage.engine.processor.DownloadTaskElementProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DownloadEngine extends AbstractEngine {
	protected static final Logger logger = LoggerFactory.getLogger(DownloadEngine.class);

	public DownloadEngine() {
		processors.add(new CachePathCreationProcessor());
		processors.add(new DownloadTaskElementProcessor());
	}

	@Override
	Logger getLogger() {
		return logger;
	}
}
