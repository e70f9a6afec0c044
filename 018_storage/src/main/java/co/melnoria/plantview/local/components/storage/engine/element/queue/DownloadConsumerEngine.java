/*
 * Builds the per-element consumer for downloads by filling the inherited processor, post-processor
 * and listener lists in its constructor, while StorageConsumerEngine supplies the shared event
 * handling, interruption checks and error handling. The download chain starts the element and
 * checks the remote side. It then passes two skip checks, downloads, verifies the temp file
 * checksum, unzips, logs remotely and computes disk usage. Cleanup, end and error-throwing steps
 * follow as post-processors.
 */
package co.melnoria.plantview.local.components.storage.engine.element.queue;

import co.melnoria.plantview.local.components.storage.engine.element.processor.CleanerPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.ComputeDiskUsageProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.DynamicSkipProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.ErrorElementThrowerPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.StartElementProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.DownloadProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.DownloadSkipProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.RemoteCheckForDownloadProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.RemoteLogDownloadProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.UnzipProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.VerifyTempFileChecksumProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadConsumerEngine extends StorageConsumerEngine {

    protected static final Logger logger = LoggerFactory.getLogger(DownloadConsumerEngine.class);

    public DownloadConsumerEngine(int index, StorageConsumerPayload payload) {
        super(index, payload);

        // Processors are appended in the order listed, so both skip checks sit ahead of the
        // download and the checksum check sits between download and unzip.
        processors.add(new StartElementProcessor());
        processors.add(new RemoteCheckForDownloadProcessor());
        processors.add(new DownloadSkipProcessor());
        processors.add(new DynamicSkipProcessor());
        processors.add(new DownloadProcessor());
        processors.add(new VerifyTempFileChecksumProcessor());
        processors.add(new UnzipProcessor());
        processors.add(new RemoteLogDownloadProcessor());
        processors.add(new ComputeDiskUsageProcessor());
        // The three post-processors are the same classes, in the same order, as in
        // UploadConsumerEngine.
        postProcessors.add(new CleanerPostProcessor());
        postProcessors.add(new EndElementPostProcessor());
        postProcessors.add(new ErrorElementThrowerPostProcessor());

        // Registering the engine itself puts its inherited onProcessorError and onEnd handlers
        // among its own listeners.
        eventListeners.add(this);
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
