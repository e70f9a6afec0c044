/*
 * Asks the storage API to clean the element's remote state, running each call through retryHandler
 * with the storage's retry count and wait between retries. A non-zero response code raises a
 * remote exception for the element. Otherwise the local audit record is synced as cleaned before
 * the step finishes.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.MethodInvokerWithRetry;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.exceptions.StorageProcessorException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageUploadException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.storage.domain.Storage;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteResetUploadStateProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(RemoteResetUploadStateProcessor.class);

    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(ThreadInterruption.thrower, StorageUploadException.class);

    public RemoteResetUploadStateProcessor() {
        // Registers StorageProcessorException in retryHandler's skip-retry list; this constructor
        // is the only place the list is set for this instance.
        retryHandler.setSkipRetryExceptions(Arrays.asList(StorageProcessorException.class));
    }

    @Override
    public void process(final StorageTaskElementContext context) {
    	
        context.debug(logger, "reset upload state");
        
        final Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();
        
        // cleanStore is looked up by its name, so the method's name must match this string.
        StorageApiClient.StorageApiResponse apiResponse = (StorageApiClient.StorageApiResponse) retryHandler.invoke(
                storage.getRetries(),
                storage.getWaitBetweenRetry(),
                this,
                "cleanStore",
                context);

        // The audit sync below runs only after a zero code, so a failed clean leaves the local
        // record untouched by this step.
        if(apiResponse.getCode() != 0) {
            throw StorageExceptionFactory.elementRemoteException(context.getElement(), apiResponse);
        }
        
        // update storage element
        context.syncAuditElementClean(true);
        context.debug(logger, "upload state reset done");
    }

    /**
     * Called by retryHandler through its name; sends the partition key and the light storage
     * element to the API's clean operation.
     */
    protected StorageApiClient.StorageApiResponse cleanStore(final StorageTaskElementContext context) {
        return ((StorageContext) context.getParentContext())
                .getApiClient()
                .cleanElement(context.getPartitionKey(),
                    context.getStorageElementLight());    	
    }
}
