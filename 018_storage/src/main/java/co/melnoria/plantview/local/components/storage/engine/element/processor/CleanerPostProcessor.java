/*
 * Deletes the element's temporary file when element processing ends, ignoring both the response
 * and any error, so cleanup happens on success and failure alike.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import static co.melnoria.components.shared.errors.ThrowableUtils.prettyPrint;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanerPostProcessor implements PostProcessor<StorageTaskElementContext, ResponseBase> {
	
	protected static final Logger logger = LoggerFactory.getLogger(CleanerPostProcessor.class);
	
	@Override
	public void process(StorageTaskElementContext context, ResponseBase response, Throwable error) {
		delete(context, context.getTempFile());
	}
	
	protected void delete(StorageTaskElementContext context, Path path) {
		
		try {
			// Logs only when deletePath reports true; an IOException is logged with its full print
			// and not rethrown, so a failed cleanup never raises from this step.
			if (context.getIOService().deletePath(path)) {
				context.debug(logger, "{} deleted", path.toAbsolutePath().toString());
			}
		}
		catch (IOException e) {
			context.error(logger, "Delete {}: {}", path.toAbsolutePath().toString(), prettyPrint(e));
		}
	}
}
