/*
 * Measures the element's disk usage through the context and stores it on the storage element, then
 * logs it in readable byte units.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import static co.melnoria.components.string.FormatUtils.formatByteUnits;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComputeDiskUsageProcessor implements Processor<StorageTaskElementContext> {
	
	private static final Logger logger = LoggerFactory.getLogger(ComputeDiskUsageProcessor.class);
	
	@Override
	public void process(StorageTaskElementContext context) {
		
		context.debug(logger, "computing disk usage");
		long size = 0L;
		
		try {
			// Any exception, checked or not, is wrapped in StorageElementIOException with the
			// element, so setDiskUsage is skipped and the stored value is left unchanged on
			// failure.
			size = context.readDiskUsage();
		}
		catch (Exception e) {
			throw new StorageElementIOException(context.getElement(), e);
		}
		
		context.getStorageElement().setDiskUsage(size);
		context.debug(logger, "disk usage is {}", formatByteUnits(size));
	}
}
