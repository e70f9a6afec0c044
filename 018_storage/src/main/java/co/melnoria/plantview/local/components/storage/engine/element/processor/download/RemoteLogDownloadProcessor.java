/*
 * Records an element's download with the storage API by calling retrieveElement, retried according
 * to the storage's retry count and wait time. process has the retry handler call logDownload by
 * name and throws a remote exception when the returned code is non-zero; a zero code only logs
 * success.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.download;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.MethodInvokerWithRetry;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageDownloadException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.exceptions.StorageProcessorException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.storage.domain.Storage;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteLogDownloadProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(RemoteLogDownloadProcessor.class);

    /**
     * Unlike the other retry handlers in this package, this one is built with
     * StorageDownloadException rather than StorageProcessorException.
     */
    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(
            ThreadInterruption.thrower,
            StorageDownloadException.class
    );

    public RemoteLogDownloadProcessor() {
        // StorageProcessorException is listed as skip-retry for this call, so it is not repeated.
        retryHandler.setSkipRetryExceptions(Arrays.asList(
                StorageProcessorException.class
        ));
    }

    @Override
    public void process(StorageTaskElementContext context) {
        context.debug(logger, "logging element download");
        Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();
        StorageApiClient.StorageApiResponse apiResponse = (StorageApiClient.StorageApiResponse) retryHandler.invoke(
                storage.getRetries(),
                storage.getWaitBetweenRetry(),
                this,
                "logDownload",
                context
        );
        // Zero is the only success code; the response body is never inspected.
        if (apiResponse.getCode() != 0) {
            throw StorageExceptionFactory.elementRemoteException(context.getElement(), apiResponse);
        }
        context.debug(logger, "element download logged");
    }

    /**
     * The name "logDownload" passed in process must stay in step with this method; it sends the
     * partition key and the light storage element.
     */
    protected StorageApiClient.StorageApiResponse logDownload(StorageTaskElementContext context) {
        return ((StorageContext)context.getParentContext()).getApiClient().retrieveElement(context.getPartitionKey(), context.getStorageElementLight());
    }
}
