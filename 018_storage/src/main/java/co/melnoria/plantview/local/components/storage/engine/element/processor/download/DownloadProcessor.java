/*
 * Downloads one storage element's remote file into its temp file through the project storage
 * manager, wrapped in a configurable retry. process reads the retry count and wait time from the
 * parent StorageContext's storage settings. It has the retry handler call doDownload with the
 * context, then logs the byte count of the returned stream adapter. doDownload chooses between a
 * named uncompressed transfer and a compressed one, and maps storage failures to element-level
 * exceptions.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.download;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.web.util.MethodInvokerWithRetry;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.DownloadFileNotFoundException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementIOException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageInterruptedException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageProcessorException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.components.exceptions.StorageFileNotFoundException;
import co.melnoria.storage.domain.Storage;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(DownloadProcessor.class);
    /**
     * Retry handler shared by every process call on this instance; it is built with the
     * thread-interruption thrower and StorageProcessorException.
     */
    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(
            ThreadInterruption.thrower,
            StorageProcessorException.class
    );

    public DownloadProcessor() {
        // These two exceptions are handed to the handler as skip-retry exceptions, so a missing
        // remote file or an interrupted task ends the download at the first failure instead of
        // being repeated.
        retryHandler.setSkipRetryExceptions(Arrays.asList(
                DownloadFileNotFoundException.class,
                StorageInterruptedException.class
        ));
    }

    @Override
    public void process(StorageTaskElementContext context) {
        context.info(logger, "download started");
        Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();
        // The method is named here as a string, so it must stay in step with doDownload; the cast
        // relies on doDownload returning the context's StreamAdapter.
        StreamAdapter streamAdapter = (StreamAdapter) retryHandler.invoke(
                storage.getRetries(),
                storage.getWaitBetweenRetry(),
                this,
                "doDownload",
                context
        );
        context.info(logger, "download ended, {} bytes transferred", streamAdapter.getBytesTransferred());
    }


    /**
     * Returns the same StreamAdapter instance taken from the context, which the transfer fills and
     * process then reads for the byte count.
     */
    protected StreamAdapter doDownload(StorageTaskElementContext context) {
        ProjectStorageManager projectManager = context.getProjectStorageManager();
        StreamAdapter streamAdapter = context.getStreamAdapter();
        try {
            // Uncompressed elements are stored under their own name, so the target folder is
            // created first and the name goes to the manager; compressed elements are fetched as
            // one archive into the temp file.
            if (context.skipCompression()) {
                context.makeFolder();
                context.debug(logger, "download uncompressed file started");
                projectManager.retrieveProjectFile(context.getTempFile(), context.getName(), streamAdapter);
            } else {
                context.debug(logger, "download compressed file started");
                projectManager.retrieveProjectFile(context.getTempFile(), streamAdapter);
            }
            return streamAdapter;
        } catch (StorageFileNotFoundException sfnf) {
            // Caught ahead of IOException so that a missing remote file becomes
            // DownloadFileNotFoundException, which the retry handler is told not to repeat.
            throw new DownloadFileNotFoundException(context.getElement());
        } catch (IOException x) {
            throw new StorageElementIOException(context.getElement(), x);
        } catch (Exception x) {
            // A socket timeout anywhere in the cause chain is rethrown unchanged, without going
            // through the interruption check.
            if (ThrowableUtils.isInstanceOfCause(x, SocketTimeoutException.class)) {
                throw x;
            }
            // Other failures are passed to the interruption helper with the parent context's
            // thrower before being rethrown as they are.
            ThreadInterruptionHelper.checkForInterruptionExceptionCause(x, ((StorageContext)context.getParentContext()).getInterruptionThrower());
            throw x;
        }
    }
}
