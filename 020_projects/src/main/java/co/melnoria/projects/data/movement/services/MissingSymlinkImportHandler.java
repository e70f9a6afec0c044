/*
 * After an import in merge mode, asks the repository for the rows its scan-symlink query reports
 * as missing for the context's partition and project. Each row becomes a bucket element id built
 * from the project id and the row's BUCKET_HASH and HASH columns. The ids are then passed back to
 * the repository to be reset.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.components.jdbc.ibatis.ResultObjectMapUtils;
import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;
import co.melnoria.projects.domain.BaseBucketElement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MissingSymlinkImportHandler extends ImportHandlerAdapter {

	@Autowired
	private DataMoveRepository repository;

	@Override
	public void postHandle(DataImportContext context) {
		if (context.isMergeData()) {
			List<LinkedHashMap<String, Object>> missing = repository.listMissingScanSymlink(context.getPartitionKey(), context.getProjectId());
			List<BaseBucketElement.BucketElementId> missingIds = missing.stream()
					.map(lhm -> BaseBucketElement.BucketElementId.with(context.getProjectId(), ResultObjectMapUtils.getString(lhm, "BUCKET_HASH"), ResultObjectMapUtils.getString(lhm, "HASH")))
					.collect(Collectors.toList());
			// When the query returns no rows, the reset call is skipped, so the repository never
			// receives an empty id list.
			if (missingIds.size() > 0) {
				repository.resetMissingScanSymlink(context.getPartitionKey(), context.getProjectId(), missingIds);
			}
		}
	}

}
