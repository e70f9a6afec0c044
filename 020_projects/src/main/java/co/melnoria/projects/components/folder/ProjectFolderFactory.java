package co.melnoria.projects.components.folder;

import co.melnoria.projects.domain.Project;

/**
 * Generate a folder name for a project.
 */
public interface ProjectFolderFactory {

	/**
	 * The default implementation reads the project's folder and createDate, so both must be set.
	 */
	public String build(Project project);
	
}
