/*
 * Records the project from PROJECTS data during an import without changing it and returns true, so
 * the record still passes through. getProject stays empty until a PROJECTS record has been
 * filtered.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportFilter;
import co.melnoria.projects.domain.Project;

import java.util.Optional;

public class DumpProjectImportFilter implements ImportFilter {

	private Project project;
	
	public Optional<Project> getProject() {
		return Optional.ofNullable(project);
	}
	
	private DumpProjectImportFilter() {
	}
	
	public static DumpProjectImportFilter newFilter() {
		return new DumpProjectImportFilter();
	}
	
	@Override
	public boolean supports(DataType dataType) {
		return DataType.PROJECTS.equals(dataType);
	}

	@Override
	public boolean doFilter(DataImportContext context, Object data) {
		// Each call overwrites the stored value, so after several project records the last one is
		// kept.
		project = Project.class.cast(data);
		return true;
	}

}
