/*
 * Overwrites each imported project record with the given project's values, including its id,
 * description and auto-open flag. A project read from a file thus takes on the identity and
 * metadata of an existing project. Both the public constructor and newFilter build an equal
 * filter. original must be non-null when doFilter runs.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportFilter;
import co.melnoria.projects.domain.Project;

public class LocalProjectImportFilter implements ImportFilter {

	private Project original;
	
	public LocalProjectImportFilter(Project original) {
		this.original = original;
	}
	
	public static LocalProjectImportFilter newFilter(Project original) {
		LocalProjectImportFilter filter = new LocalProjectImportFilter(original);
		return filter;
	}
	
	@Override
	public boolean supports(DataType dataType) {
		return DataType.PROJECTS.equals(dataType);
	}

	@Override
	public boolean doFilter(DataImportContext context, Object data) {
		Project project = Project.class.cast(data);
		
		project.setBackupAuto(original.isBackupAuto());
		project.setBackupAutoKeepData(original.isBackupAutoKeepData());
		project.setScanLink(original.isScanLink());
		project.setCheckinDate(original.getCheckinDate());
		project.setCheckinAccountId(original.getCheckinAccountId());
		project.setCheckinMessage(original.getCheckinMessage());
		project.setCreateDate(original.getCreateDate());
		project.setCreatorId(original.getCreatorId());
		project.setDescription(original.getDescription());
		project.setDescriptionAutoOpen(original.isDescriptionAutoOpen());
		project.setFolder(original.getFolder());
		project.setFolderPath(original.getFolderPath());
		// Copying the id ties the imported record to the existing project instead of the id stored
		// in the file.
		project.setId(original.getId());
		project.setLocation(original.getLocation());
		project.setName(original.getName());
		project.setOriginId(original.getOriginId());
		project.setOwnerId(original.getOwnerId());
		
		return true;
	}
}
