/*
 * Import filter for project records that sets the owner of each imported project to the given
 * owner id. It copies the auto-backup, keep-data and scan-link flags from the original project, or
 * sets all three to false when there is no original. The constructor is private, so instances come
 * only from newFilter.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportFilter;
import co.melnoria.projects.domain.Project;

public class RemoteProjectFilter implements ImportFilter {

	private Project original;
	private String ownerId;

	public String getOwnerId() {
		return ownerId;
	}

	@Override
	public boolean supports(DataType dateType) {
		return DataType.PROJECTS.equals(dateType);
	}

	@Override
	public boolean doFilter(DataImportContext context, Object data) {
		Project project = Project.class.cast(data);
		project.setOwnerId(this.ownerId);
		// With no original, the three flags are forced to false rather than kept as the imported
		// record carried them.
		if (original != null) {
			project.setBackupAuto(original.isBackupAuto());
			project.setBackupAutoKeepData(original.isBackupAutoKeepData());
			project.setScanLink(original.isScanLink());
		}
		else {
			project.setBackupAuto(false);
			project.setBackupAutoKeepData(false);
			project.setScanLink(false);
		}
		return true;
	}

	private RemoteProjectFilter() {}

	public static RemoteProjectFilter newFilter(Project original, String ownerId) {
		RemoteProjectFilter filter = new RemoteProjectFilter();
		filter.ownerId = ownerId;
		filter.original = original;
		return filter;
	}
}
