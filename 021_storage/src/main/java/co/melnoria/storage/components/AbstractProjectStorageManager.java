package co.melnoria.storage.components;

import co.melnoria.storage.components.entries.DefaultFileEntryCollector;
import co.melnoria.storage.components.entries.FileEntry;
import co.melnoria.storage.components.entries.FileEntryFilter;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.domain.StorageProject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Base implementation for a {@link ProjectStorageManager} delegating to a {@link StorageManager}:
 * every operation connects the manager and disconnects it at the end.
 * 
 * @param <M> the storage manager type
 */
public abstract class AbstractProjectStorageManager<M extends AbstractStorageManager<?>> implements ProjectStorageManager {

	protected StorageProject project;
	protected M manager;

	public AbstractProjectStorageManager(StorageProject project, M manager) {
		this.project = project;
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#getStorageManager()
	 */
	@Override
	public M getStorageManager() {
		return manager;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#identity()
	 */
	@Override
	public String identity() {
		return manager.identifier() + " " + projectPath();
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#makeProjectDirectories()
	 */
	@Override
	public void makeProjectDirectories() {
		// the elements of a transfer run side by side, each with its clone: one makes the folders, the others find them
		synchronized (AbstractProjectStorageManager.class) {
			connected(() -> {
				manager.makeDirectories(projectPath());
				return null;
			});
		}
	}

	@Override
	public long storeProjectFile(Path sourcePath, StreamAdapter streamAdapter) {
		return storeProjectFile(sourcePath, sourcePath.getFileName().toString(), streamAdapter);
	}

	@Override
	public long storeProjectFile(Path sourcePath, String name, StreamAdapter streamAdapter) {
		return connected(() -> manager.storeFile(sourcePath, elementPath(name), streamAdapter));
	}

	@Override
	public long retrieveProjectFile(Path destPath, StreamAdapter streamAdapter) {
		return retrieveProjectFile(destPath, destPath.getFileName().toString(), streamAdapter);
	}

	@Override
	public long retrieveProjectFile(Path destPath, String name, StreamAdapter streamAdapter) {
		return connected(() -> manager.retrieveFile(destPath, elementPath(name), streamAdapter));
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#listProjectFileFiltered(co.melnoria.storage.components.entries.FileEntryFilter)
	 */
	@Override
	public List<FileEntry> listProjectFileFiltered(FileEntryFilter filter) {
		List<FileEntry> entries = new ArrayList<>();
		connected(() -> {
			manager.listFiles(projectPath(), new DefaultFileEntryCollector(entries, filter));
			return null;
		});
		return entries;
	}

	/**
	 * Join the non empty parts with "/"
	 */
	protected String resolvePath(String... parts) {
		return Arrays.stream(parts).filter(Objects::nonNull).filter(p -> !p.isEmpty())
				.collect(Collectors.joining("/")).replaceAll("/{2,}", "/");
	}

	/**
	 * Run the operation between {@link StorageManager#connect()} and {@link StorageManager#disconnect()}
	 */
	protected <T> T connected(Supplier<T> operation) {
		manager.connect();
		try {
			return operation.get();
		} finally {
			manager.disconnect();
		}
	}

}
