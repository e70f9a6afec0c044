/*
 * Stops an import before it starts when the repository reports duplicate hotspot entries for the
 * context's partition key. It throws DuplicateHotspotImportException carrying the context and the
 * duplicate list. The factory attaches it only to imports where replaceData is false.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.exception.DuplicateHotspotImportException;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DuplicateHotspotImportHandler extends ImportHandlerAdapter {
	
	@Autowired
	private DataMoveRepository repository;
	
	@Override
	public boolean preHandle(DataImportContext context) {
		// The lookup uses only the partition key, not the project id. An empty list lets the
		// import go on.
		List<String> duplicates = repository.projectHotsptDuplicateList(context.getPartitionKey());
		if(!duplicates.isEmpty()) {
			throw new DuplicateHotspotImportException(context, duplicates);
		}
		return true;
	}
}
