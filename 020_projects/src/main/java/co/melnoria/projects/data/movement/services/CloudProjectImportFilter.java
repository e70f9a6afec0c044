/*
 * Rewrites each imported project record with values taken from a given project, so the import
 * keeps that project's name, location, creator, owner, folder, check-in data, origin and backup
 * and scan flags. Instances come only from newFilter, which stores the project. supports limits
 * the filter to PROJECTS data. doFilter changes the incoming object in place and always returns
 * true.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportFilter;
import co.melnoria.projects.domain.Project;

public class CloudProjectImportFilter implements ImportFilter {

	private Project original;
	
	public Project getProject() {
		return original;
	}
	
	@Override
	public boolean supports(DataType dataType) {
		return DataType.PROJECTS.equals(dataType);
	}

	@Override
	public boolean doFilter(DataImportContext context, Object data) {
		// The cast throws ClassCastException if anything other than a Project arrives. original
		// must be non-null, because every line below reads from it.
		Project project = Project.class.cast(data);
		
		project.setName(original.getName());
		project.setLocation(original.getLocation());
		project.setCreatorId(original.getCreatorId());
		project.setCreateDate(original.getCreateDate());
		
		project.setLocation(original.getLocation());
		project.setCreatorId(original.getCreatorId());
		project.setOwnerId(original.getOwnerId());
		project.setFolder(original.getFolder());
		project.setFolderPath(original.getFolderPath());
		project.setCheckinDate(original.getCheckinDate());
		project.setCheckinAccountId(original.getCheckinAccountId());
		project.setCheckinMessage(original.getCheckinMessage());
		project.setOriginId(original.getOriginId());
		project.setBackupAuto(original.isBackupAuto());
		project.setBackupAutoKeepData(original.isBackupAutoKeepData());
		project.setScanLink(original.isScanLink());

		return true;
	}
	
	private CloudProjectImportFilter() {
	}
	
	/**
	 * The private constructor makes this the only way to build the filter, so original is set
	 * before any doFilter call.
	 */
	public static CloudProjectImportFilter newFilter(Project original) {
		CloudProjectImportFilter filter = new CloudProjectImportFilter();
		filter.original = original;
		return filter;
	}

}
