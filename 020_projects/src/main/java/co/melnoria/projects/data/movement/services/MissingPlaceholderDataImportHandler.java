/*
 * Asks the repository to insert placeholder bucket and bucket element rows for the context's
 * partition key and project id. It runs in postHandle, after the import's data is written. The
 * factory attaches it to every import context it builds.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MissingPlaceholderDataImportHandler extends ImportHandlerAdapter {
	
	@Autowired
	private DataMoveRepository repository;
	
	@Override
	public void postHandle(DataImportContext context) {
		repository.insertMissingPlaceholderBucket(context.getPartitionKey(), context.getProjectId());
		repository.insertMissingPlaceholderBucketElement(context.getPartitionKey(), context.getProjectId());
	}
}
