/*
 * Before an import is handled, fills in a missing project id on the context. It asks the
 * repository to find the id in the partition's temporary data, keyed by the lowercased name of the
 * first data type. The import always continues.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectIdImportHandler extends ImportHandlerAdapter {

	@Autowired
	private DataMoveRepository repository;

	@Override
	public boolean preHandle(DataImportContext context) {
		if (Objects.isNull(context.getProjectId())) {
			// An empty data type list makes get(0) throw IndexOutOfBoundsException before the
			// repository is called.
			DataType first = context.getDataTypes().get(0);
			context.setProjectId(repository.discoverProjectIdFromTemp(context.getPartitionKey(), first.name().toLowerCase()));
		}
		return true;
	}
}
