/*
 * Import filter for project records that replaces each imported project's check-in date, check-in
 * account id and check-in message with those of the project given at construction. Every record is
 * let through.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportFilter;
import co.melnoria.projects.domain.Project;

/**
 * Keeps the check-in data of the original project on imported projects.
 */
public class PublishProjectImportFilter implements ImportFilter {

	private Project original;

	public PublishProjectImportFilter(Project original) {
		this.original = original;
	}

	public static PublishProjectImportFilter newFilter(Project original) {
		return new PublishProjectImportFilter(original);
	}

	@Override
	public boolean supports(DataType dataType) {
		return DataType.PROJECTS.equals(dataType);
	}

	@Override
	public boolean doFilter(DataImportContext context, Object data) {
		// supports answers true only for PROJECTS, which is the type this cast expects; any other
		// object throws ClassCastException here.
		Project project = Project.class.cast(data);
		project.setCheckinDate(original.getCheckinDate());
		project.setCheckinAccountId(original.getCheckinAccountId());
		project.setCheckinMessage(original.getCheckinMessage());
		return true;
	}

}
