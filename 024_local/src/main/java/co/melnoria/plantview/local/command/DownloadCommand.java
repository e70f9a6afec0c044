package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.storage.engine.service.AbstractEngineService;
import co.melnoria.plantview.local.components.storage.engine.service.DownloadEngineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>download --folder=&lt;project folder&gt; [--threads=N] [--smart=true]</code>: downloads each uploaded element of an analyzed
 * project from the account's remote storage, checks its checksum and puts its files and cache back in place.
 */
@Component
public class DownloadCommand extends TransferCommand {

	@Autowired
	private DownloadEngineService downloadEngineService;

	@Override
	protected AbstractEngineService engineService() {
		return downloadEngineService;
	}

	@Override
	protected String taskName() {
		return DownloadEngineService.TASK_NAME;
	}
}
