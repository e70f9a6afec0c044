/*
 * Transfers the element's file to project storage through the ProjectStorageManager. doUpload runs
 * through retryHandler with the storage's retry count and wait, and errors are logged. When
 * compression is skipped, the source file is sent under the element name; otherwise the temp file
 * is sent. The context's StreamAdapter receives the transfer, and its byte count is logged at the
 * end.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.MethodInvokerWithRetry;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageInterruptedException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageUploadException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.domain.Storage;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(UploadProcessor.class);
    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(ThreadInterruption.thrower, StorageUploadException.class);

    public UploadProcessor() {
        // Registers StorageInterruptedException in retryHandler's skip-retry list and turns on its
        // error logging.
        retryHandler.setSkipRetryExceptions(Arrays.asList(StorageInterruptedException.class));
        retryHandler.setLogError(true);
    }

    @Override
    public void process(final StorageTaskElementContext context) {
        context.info(logger, "upload started");

        final Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();
        StreamAdapter streamAdapter = (StreamAdapter) retryHandler.invoke(storage.getRetries(), storage.getWaitBetweenRetry(), this, "doUpload", context);

        context.info(logger, "upload ended, {} bytes transferred", streamAdapter.getBytesTransferred());
    }

    /**
     * Called by name from process, once per attempt; it asks the context for the manager and the
     * StreamAdapter each time.
     */
    protected StreamAdapter doUpload(StorageTaskElementContext context) {
        final ProjectStorageManager projectManager = context.getProjectStorageManager();
        final StreamAdapter streamAdapter = context.getStreamAdapter();

        // Runs on every attempt, before either store call.
        projectManager.makeProjectDirectories();
        try {
            if (context.skipCompression()) {
            	context.debug(logger, "source file was not compressed");
                projectManager.storeProjectFile(context.getFile(), context.getName(), streamAdapter);
            } else {
                projectManager.storeProjectFile(context.getTempFile(), streamAdapter);
            }
            return streamAdapter;
        } catch(Exception x) {
            // Lets the parent context's interruption thrower examine the cause chain first; if it
            // does not throw, the original exception is rethrown to retryHandler.
            ThreadInterruptionHelper.checkForInterruptionExceptionCause(x, ((StorageContext) context.getParentContext()).getInterruptionThrower());
            // Precise rethrow: the try body throws only unchecked exceptions, so no throws clause
            // is needed.
            throw x;
        }
    }
}
