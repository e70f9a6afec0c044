/*
 * Checks the folder name built from a project's folder text and creation time.
 */
package co.melnoria.projects.components.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import co.melnoria.projects.domain.Project;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DefaultProjectFolderFactoryTest {

	@Test
	void folderIsTheCleanedNameThenTheCreationTime() {
		Project project = new Project();
		project.setFolder("Plant  Área #2 (old)");
		// Calendar months count from zero, so month 2 is March, which shows as 03 in the expected
		// name.
		project.setCreateDate(new GregorianCalendar(2024, 2, 5, 14, 7, 9).getTime());

		assertEquals("plant_área_2_old-2024.03.05-14.07.09", new DefaultProjectFolderFactory().build(project));
	}
}
