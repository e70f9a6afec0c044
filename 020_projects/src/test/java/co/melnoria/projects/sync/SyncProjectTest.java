/*
 * Checks when a project counts as out of sync between the cloud and the client side.
 */
package co.melnoria.projects.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.projects.domain.Project;

import java.util.Date;

import org.junit.jupiter.api.Test;

class SyncProjectTest {

	private static final Date D1 = new Date(1000), D2 = new Date(2000);

	@Test
	void projectOnOneSideOnlyIsOutOfSyncUnlessItIsAnImportedClientProject() {
		// A cloud project with no client copy, or a client copy alone, is out of sync unless the
		// client copy is marked imported.
		assertTrue(SyncProject.of(cloud(D1), null).outOfSync());
		assertTrue(SyncProject.of(client(D1, false)).outOfSync());
		assertFalse(SyncProject.of(client(D1, true)).outOfSync());
	}

	@Test
	void projectOnBothSidesIsInSyncWhenNotImportedAndTheCheckinDatesMatch() {
		// On both sides, an imported client copy is out of sync even with equal check-in dates.
		assertTrue(SyncProject.of(cloud(D1), client(D1, true)).outOfSync());
		assertFalse(SyncProject.of(cloud(D1), client(D1, false)).outOfSync());
		// Two null check-in dates count as matching; one null against a date does not.
		assertFalse(SyncProject.of(cloud(null), client(null, false)).outOfSync());
		assertTrue(SyncProject.of(cloud(D2), client(D1, false)).outOfSync());
		assertTrue(SyncProject.of(cloud(D1), client(null, false)).outOfSync());
		assertTrue(SyncProject.of(cloud(null), client(D1, false)).outOfSync());
	}

	private static Project cloud(Date checkinDate) {
		Project project = new Project();
		project.setId("p1");
		project.setCheckinDate(checkinDate);
		return project;
	}

	private static ClientProject client(Date checkinDate, boolean imported) {
		return ClientProject.build(cloud(checkinDate), imported);
	}
}
