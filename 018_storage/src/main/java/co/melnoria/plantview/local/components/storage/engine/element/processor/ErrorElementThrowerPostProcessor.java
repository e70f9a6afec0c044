/*
 * Rethrows a StorageInterruptedException reaching post-processing, so a cancellation propagates
 * out of this step instead of ending there.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageInterruptedException;

public class ErrorElementThrowerPostProcessor implements PostProcessor<StorageTaskElementContext, ResponseBase> {
	
	public ErrorElementThrowerPostProcessor() {
	}
	
	@Override
	public boolean isRunnable(StorageTaskElementContext context, Throwable error) {
		// Matches only a direct instance; an interruption wrapped inside another exception does
		// not make this runnable.
		return error != null && error instanceof StorageInterruptedException;
	}
	
	@Override
	public void process(StorageTaskElementContext context, ResponseBase response, Throwable error) {
		// The cast relies on isRunnable having already matched the type.
		throw StorageInterruptedException.class.cast(error);
	}
}
