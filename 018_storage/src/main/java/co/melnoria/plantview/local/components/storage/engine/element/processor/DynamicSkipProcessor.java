/*
 * Runs the skip processors listed on the storage request for each element, in list order. Each
 * runnable one goes through before, process and done. A skip exception anywhere in a failure's
 * cause chain is rethrown unchanged; any other failure calls that processor's error hook and is
 * wrapped. The first failure stops the loop.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import static co.melnoria.components.shared.errors.ThrowableUtils.findInstanceOfCause;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementSkipException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;

import java.util.List;

public class DynamicSkipProcessor implements Processor<StorageTaskElementContext> {
	
	@Override
	public boolean isRunnable(StorageTaskElementContext context) {
		// Runs only when the request lists at least one skip processor; an empty list means this
		// step does nothing.
		return !((StorageContext) context.getParentContext())
				.getRequest()
				.getSkipProcessors()
				.isEmpty();
	}
	
	@Override
	public void process(StorageTaskElementContext context) {
		
		List<Processor<StorageTaskElementContext>> processors = ((StorageContext) context.getParentContext())
				.getRequest()
				.getSkipProcessors();
		
		for (Processor<StorageTaskElementContext> processor : processors) {
			
			// Each listed processor applies its own gate, so processors that are not runnable are
			// passed over without stopping the loop.
			if (processor.isRunnable(context)) {
				
				try {
					processor.before(context);
					processor.process(context);
					processor.done(context);
				}
				catch (Exception error) {
					
					// The cause chain is searched, so a wrapped skip exception is found; it is
					// rethrown as is and the processor's error hook is not called.
					StorageElementSkipException skipex = (StorageElementSkipException) findInstanceOfCause(error,
							StorageElementSkipException.class);
					
					if (skipex != null) {
						throw skipex;
					}
					
					// Non-skip failures reach the processor's error hook first, then leave as an
					// element exception built by the factory.
					processor.error(context, error);
					throw StorageExceptionFactory.elementException(context.getElement(), error);
				}
			}
		}
	}
}
