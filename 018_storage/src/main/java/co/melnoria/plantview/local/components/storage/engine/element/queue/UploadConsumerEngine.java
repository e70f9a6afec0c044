/*
 * Builds the per-element consumer for uploads by filling the inherited processor, post-processor
 * and listener lists in its constructor, on top of the shared handling in StorageConsumerEngine.
 * The upload chain starts the element, checks the remote side, passes two skip checks and computes
 * disk usage. It then zips and computes the temp file's checksum and size. Finally it syncs the
 * element, resets the remote upload state, uploads, and sets the remote upload state.
 */
package co.melnoria.plantview.local.components.storage.engine.element.queue;

import co.melnoria.plantview.local.components.storage.engine.element.processor.CleanerPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.ComputeDiskUsageProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.DynamicSkipProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.ErrorElementThrowerPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.StartElementProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.SyncElementProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.ComputeTempFileChecksumProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.ComputeTempFileSizeProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.RemoteCheckForUploadProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.RemoteResetUploadStateProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.RemoteSetUploadStateProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.UploadProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.UploadSkipProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.ZipProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadConsumerEngine extends StorageConsumerEngine {

    protected static final Logger logger = LoggerFactory.getLogger(UploadConsumerEngine.class);

    public UploadConsumerEngine(int index, StorageConsumerPayload payload) {
        super(index, payload);

        processors.add(new StartElementProcessor());
        processors.add(new RemoteCheckForUploadProcessor());
        processors.add(new UploadSkipProcessor());
        processors.add(new DynamicSkipProcessor());
        // Disk usage is computed before zipping here, whereas the download chain computes it last,
        // after unzipping.
        processors.add(new ComputeDiskUsageProcessor());
        processors.add(new ZipProcessor());
        processors.add(new ComputeTempFileChecksumProcessor());
        processors.add(new ComputeTempFileSizeProcessor());
        // SyncElementProcessor appears only in the upload chain, between the temp file steps and
        // the remote state steps.
        processors.add(new SyncElementProcessor());
        // The remote state reset and set steps bracket UploadProcessor in the list order.
        processors.add(new RemoteResetUploadStateProcessor());
        processors.add(new UploadProcessor());
        processors.add(new RemoteSetUploadStateProcessor());
        // Post-processors match those of DownloadConsumerEngine: cleanup, end of element, then the
        // error thrower.
        postProcessors.add(new CleanerPostProcessor());
        postProcessors.add(new EndElementPostProcessor());
        postProcessors.add(new ErrorElementThrowerPostProcessor());

        // Registering the engine itself puts its inherited onProcessorError and onEnd handlers
        // among its listeners.
        eventListeners.add(this);
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

}
