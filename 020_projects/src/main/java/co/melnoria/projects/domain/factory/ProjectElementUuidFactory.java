package co.melnoria.projects.domain.factory;

import co.melnoria.components.jdbc.factory.UUIDFactory;
import co.melnoria.projects.domain.BaseProjectElement.ProjectElementId;

/**
 * Static helper that pairs the given project id, stored as given even when null, with a UUID from
 * UUIDFactory.significantBits().
 */
public class ProjectElementUuidFactory {

  /**
   * Create a ProjectElementId for the given project, using the value of
   * {@link UUIDFactory#significantBits()} as its UUID.
   * @param projectId The Project ID the element belongs to.
   * @return ProjectElementId fully initialized.
   * @see UUIDFactory#significantBits()
   */
	public static ProjectElementId projectElementId(String projectId) {
    ProjectElementId projectElementId = new ProjectElementId();
    projectElementId.setProjectId(projectId);
    projectElementId.setUuid(UUIDFactory.significantBits());
    return projectElementId;
	}
}
