/*
 * Marks the element as stored on the remote side by calling the storage API through retryHandler,
 * with the storage's retry count and wait. A non-zero code raises a remote exception. On success
 * the response body is read as the server's copy of the storage element, and its upload fields are
 * copied onto the local storage element.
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
import co.melnoria.storage.domain.StorageElement;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteSetUploadStateProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(RemoteSetUploadStateProcessor.class);

    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(ThreadInterruption.thrower, StorageUploadException.class);

    public RemoteSetUploadStateProcessor() {
        // Registers StorageProcessorException in retryHandler's skip-retry list when the processor
        // is built.
        retryHandler.setSkipRetryExceptions(Arrays.asList(StorageProcessorException.class));
    }

    @Override
    public void process(final StorageTaskElementContext context) {
    	
        context.debug(logger, "set state to uploaded");
        
        final Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();
        
        // cloudStore is found by its name, so renaming that method breaks this call.
        StorageApiClient.StorageApiResponse apiResponse = (StorageApiClient.StorageApiResponse) retryHandler.invoke(
                storage.getRetries(),
                storage.getWaitBetweenRetry(),
                this,
                "cloudStore",
                context);

        // Checked before the body is used, since only a zero code is followed by the cast of the
        // body to StorageElement.
        if(apiResponse.getCode() != 0) {
            throw StorageExceptionFactory.elementRemoteException(context.getElement(), apiResponse);
        }
        
        // update storage element
        StorageElement loadedElement = (StorageElement) apiResponse.getBody();
        // The upload date and account ID are taken from the server's record, so the local element
        // mirrors it.
        context.getStorageElement().setUploadDate(loadedElement.getUploadDate());
        context.getStorageElement().setUploadAccountId(loadedElement.getUploadAccountId());
        // The download date is set from the same upload date returned by the server.
        context.getStorageElement().setDownloadDate(loadedElement.getUploadDate());

        
        context.debug(logger, "set state to uploaded done");
    }

    /**
     * Called by name from process; sends the partition key and the light form of the storage
     * element to storeElement.
     */
    protected StorageApiClient.StorageApiResponse cloudStore(final StorageTaskElementContext context) {
        return ((StorageContext) context.getParentContext())
                .getApiClient()
                .storeElement(context.getPartitionKey(),
                    context.getStorageElementLight());    	
    }



}
