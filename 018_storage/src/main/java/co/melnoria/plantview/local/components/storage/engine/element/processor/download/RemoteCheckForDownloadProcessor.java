/*
 * Asks the storage API, through a retry handler, whether the current element may be retrieved, and
 * stops the element by throwing when it may not. process reads the retry count and wait time from
 * the parent StorageContext's storage and has the handler call checkToDownload. It then checks the
 * response code first and the boolean body second.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.download;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.MethodInvokerWithRetry;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.exceptions.StorageProcessorException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.storage.domain.Storage;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteCheckForDownloadProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(RemoteCheckForDownloadProcessor.class);
    /**
     * Built like the download retry handler, but no skip-retry list is set for it here.
     */
    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(
            ThreadInterruption.thrower,
            StorageProcessorException.class
    );

    @Override
    public void process(StorageTaskElementContext context) {
        context.debug(logger, "checking download conditions");
        Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();
        StorageApiClient.StorageApiResponse apiResponse = (StorageApiClient.StorageApiResponse) retryHandler.invoke(
                storage.getRetries(),
                storage.getWaitBetweenRetry(),
                this,
                "checkToDownload",
                context
        );
        // Any non-zero code is treated as a remote error before the body is looked at, so the body
        // of a failed call is never read.
        if (apiResponse.getCode() != 0) {
            throw StorageExceptionFactory.elementRemoteException(context.getElement(), apiResponse);
        }
        // A null body counts as false, so only an explicit true permits the download; a body that
        // is not a Boolean fails the cast.
        boolean canDownload = Optional.ofNullable((Boolean) apiResponse.getBody())
                .map(Boolean::booleanValue)
                .orElse(false);
        if (!canDownload) {
            throw StorageExceptionFactory.elementCannotDownloadException(context.getElement(), apiResponse);
        }
    }

    /**
     * Invoked by name through the retry handler, so the string in process must match; it sends the
     * partition key and the light storage element.
     */
    protected StorageApiClient.StorageApiResponse checkToDownload(StorageTaskElementContext context) {
        return ((StorageContext)context.getParentContext()).getApiClient()
                .canRetrieveElement(context.getPartitionKey(), context.getStorageElementLight());
    }
}
