/*
 * Spring service that binds the asynchronous run flow of AbstractEngineService to the injected
 * UploadEngine, so calling run on this bean drives that engine.
 */
package co.melnoria.plantview.local.components.storage.engine.service;

import co.melnoria.plantview.local.components.storage.engine.AbstractEngine;
import co.melnoria.plantview.local.components.storage.engine.UploadEngine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UploadEngineService extends AbstractEngineService {
	public static final String TASK_NAME = "STORE";

	@Autowired
	private UploadEngine uploadEngine;

	@Override
	protected AbstractEngine getEngine() {
		return uploadEngine;
	}
	
}
