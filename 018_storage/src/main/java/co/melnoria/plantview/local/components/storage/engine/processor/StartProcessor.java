/*
 * Logs the start of a storage task: the local project path and the remote identity, the request's
 * smart and online flags with its element count, and the simple class name of each configured skip
 * processor.
 */
package co.melnoria.plantview.local.components.storage.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.StorageRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartProcessor implements Processor<StorageContext> {

    protected static final Logger logger = LoggerFactory.getLogger(StartProcessor.class);

    @Override
    public void process(StorageContext context) {

        StorageRequest request = context.getRequest();

        context.info(logger, "Started", context.getTask().getName());

        // The local path is made absolute so the log shows its full location.
        String localPath = context.projectPath().toAbsolutePath().toString();
        String remotePath = context.getProjectStorageManager().identity();

        // An upload runs from the local path to the remote side and a download runs the other way,
        // so the From and To lines swap.
        if (context.isUpload()) {
            context.info(logger, "From '{}'", localPath);
            context.info(logger, "To {}", remotePath);
        } else {
            context.info(logger, "From {}", remotePath);

            context.info(logger, "To '{}'", localPath);
        }

        context.info(logger, "Smart={}, Online={}, NumOfElements={}", request.isSmart(), request.isOnline(),
                request.getTaskElements().size());

        request.getSkipProcessors().
                forEach(p -> context.info(logger, "Skip proc '{}'", p.getClass().getSimpleName()));
    }

}
