/*
 * Checks that RenameService undoes a whole chain of renames when a late step fails: a file moved
 * through a temporary name, then a cache directory whose target already exists.
 */
package co.melnoria.plantview.local.components.io.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenameServiceTest {

	@Test
	void aFailedChainedRenameRollsBackEveryStep(@TempDir Path dir) throws IOException {
		// the chain IOService.renamePlantviewFolder builds: old -> tmp, tmp -> new, then a cache whose target exists
		Path old = Files.writeString(dir.resolve("old"), "asset");
		Path cache = Files.createDirectory(dir.resolve("old.cache"));
		// The existing target makes the third rename fail after the first two have succeeded.
		Files.createDirectory(dir.resolve("new.cache"));
		RenameService.RenameContext context = new RenameService.RenameContext();
		context.add(old, dir.resolve("old.tmp"));
		context.add(dir.resolve("old.tmp"), dir.resolve("new"));
		context.add(cache, dir.resolve("new.cache"));

		new RenameService().rename(context);

		assertTrue(context.hasError());
		// After a full rollback the pending list is empty, the original file and cache are back,
		// and neither the temporary name nor the new name is left behind.
		assertTrue(context.getFilesToRollback().isEmpty(), "not rolled back: " + context.getFilesToRollback());
		assertEquals("asset", Files.readString(old));
		assertTrue(Files.isDirectory(cache));
		assertFalse(Files.exists(dir.resolve("old.tmp")));
		assertFalse(Files.exists(dir.resolve("new")));
	}
}
