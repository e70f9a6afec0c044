/*
 * Hands element synchronization to the context; this processor has no condition and no state of
 * its own.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;

public class SyncElementProcessor implements Processor<StorageTaskElementContext> {
	
	@Override
	public void process(StorageTaskElementContext context) {
		context.syncElement();
	}
}
