/*
 * Spring service that binds the asynchronous run flow of AbstractEngineService to the injected
 * DownloadEngine, so calling run on this bean drives that engine.
 */
package co.melnoria.plantview.local.components.storage.engine.service;

import co.melnoria.plantview.local.components.storage.engine.AbstractEngine;
import co.melnoria.plantview.local.components.storage.engine.DownloadEngine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DownloadEngineService extends AbstractEngineService {
	public static final String TASK_NAME = "RETRIEVE";
	@Autowired
	private DownloadEngine downloadEngine;
	@Override
	protected AbstractEngine getEngine() {
	    return downloadEngine;
	}
}
