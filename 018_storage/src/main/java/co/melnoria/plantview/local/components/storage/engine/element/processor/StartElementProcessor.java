/*
 * Writes an empty info line as a visual separator in the element's log, then marks the element as
 * started through the context.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartElementProcessor implements Processor<StorageTaskElementContext> {
	
	private static final Logger logger = LoggerFactory.getLogger(StartElementProcessor.class);
	
	@Override
	public void process(StorageTaskElementContext context) {
		context.info(logger, "");
		context.startElement();
	}
}
