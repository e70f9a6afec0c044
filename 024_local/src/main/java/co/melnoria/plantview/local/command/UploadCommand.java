package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.storage.engine.service.AbstractEngineService;
import co.melnoria.plantview.local.components.storage.engine.service.UploadEngineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>upload --folder=&lt;project folder&gt; [--threads=N] [--smart=true]</code>: compresses each element of an analyzed
 * project with its cache and uploads it to the account's remote storage, marking it uploaded on the PlantView server.
 */
@Component
public class UploadCommand extends TransferCommand {

	@Autowired
	private UploadEngineService uploadEngineService;

	@Override
	protected AbstractEngineService engineService() {
		return uploadEngineService;
	}

	@Override
	protected String taskName() {
		return UploadEngineService.TASK_NAME;
	}
}
