/*
 * Asks the storage API whether the element may be stored, running each call through retryHandler
 * with the storage's retry count and wait. The call is repeated while the response code is 400111,
 * which the loop logs as an active storage clean. Any other non-zero code, or running out of clean
 * waits, raises a remote exception. A zero code still fails unless the body is true.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.env.Environment;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.components.web.util.MethodInvokerWithRetry;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.exceptions.StorageUploadException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.storage.domain.Storage;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteCheckForUploadProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(RemoteCheckForUploadProcessor.class);
    /**
     * Milliseconds to wait between clean re-checks, read from the environment at class load; the
     * default is 5000.
     */
    private static final long CONCURRENT_CLEAN_WAIT_TIME = Environment.getLong("viinplan.storage.clean.active.wait_time", 5000);
    /**
     * With the defaults this allows up to 11 calls and 10 waits of 5000 ms, about 50 s, before
     * giving up.
     */
    private static final int CONCURRENT_CLEAN_MAX_ATTEMPTS = Environment.getInteger("viinplan.storage.clean.active.max_attempts", 10);
    
    
    private MethodInvokerWithRetry retryHandler = new MethodInvokerWithRetry(ThreadInterruption.thrower, StorageUploadException.class);

    @Override
    public void process(final StorageTaskElementContext context) {

        context.debug(logger, "checking upload conditions");
        final Storage storage = ((StorageContext) context.getParentContext()).getStorageProject().getStorage();

        StorageApiClient.StorageApiResponse apiResponse = null;
        int attempts = 0;

        // retry while a concurrent storage clean is active
        while (true) {
            // checkToUpload is looked up by its name, so renaming that method breaks this call.
            apiResponse = (StorageApiClient.StorageApiResponse) retryHandler.invoke(
                    storage.getRetries(),
                    storage.getWaitBetweenRetry(),
                    this,
                    "checkToUpload",
                    context);

            if (apiResponse.getCode() != 400111) {
                break;
            }
            attempts++;
            // With the default limit, the 11th such response makes attempts 11 and the loop exits
            // with 400111 still set, which the check below turns into a remote exception.
            if (attempts > CONCURRENT_CLEAN_MAX_ATTEMPTS) {
                context.error(logger, 
                    "maximum attempts reached {}", 
                    CONCURRENT_CLEAN_MAX_ATTEMPTS);
                break;
            }
            context.warn(logger,
                    "attempt {} - clean storage is active, waiting for {}ms",
                    attempts,
                    CONCURRENT_CLEAN_WAIT_TIME);
            TimeUtils.threadWait(CONCURRENT_CLEAN_WAIT_TIME);
        }            
        if(apiResponse.getCode() != 0) {
            throw StorageExceptionFactory.elementRemoteException(context.getElement(), apiResponse);
        }

        // A null body counts as false, so a zero code without an answer still blocks the upload.
        boolean canUpload = Optional.ofNullable((Boolean) apiResponse.getBody())
                .map(Boolean::booleanValue)
                .orElse(false);

        if (!canUpload) {
            throw StorageExceptionFactory.elementCannotUploadException(context.getElement(), apiResponse);            
        }
    }

    /**
     * Sends the partition key and the light form of the storage element to canStoreElement.
     */
    protected StorageApiClient.StorageApiResponse checkToUpload(final StorageTaskElementContext context) {
        return ((StorageContext) context.getParentContext())
                .getApiClient()
                .canStoreElement(context.getPartitionKey(),
                    context.getStorageElementLight());    	
    }

}
