/*
 * Before each import is handled, calls the repository's truncateHotspotByProjectId with the
 * context's partition key, not its project id, and always lets the import continue.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TruncateHotspotImportHandler extends ImportHandlerAdapter {

	@Autowired
	private DataMoveRepository repository;

	@Override
	public boolean preHandle(DataImportContext context) {
		repository.truncateHotspotByProjectId(context.getPartitionKey());
		return true;
	}

}
