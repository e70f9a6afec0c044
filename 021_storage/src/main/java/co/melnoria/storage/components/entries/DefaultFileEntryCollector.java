package co.melnoria.storage.components.entries;

import java.util.List;

/**
 * Default implementation for {@link FileEntryCollectorFiltered} abstract class that collects in
 * the specified {@link #entries} list.
 * 
 */
public class DefaultFileEntryCollector extends FileEntryCollectorFiltered {

	/**
	 * The list is kept as given, not copied, and accepted entries are appended to it, so the
	 * caller's list must be mutable.
	 */
	protected List<FileEntry> entries;

	public DefaultFileEntryCollector(List<FileEntry> entries, FileEntryFilter filter) {
		super(filter);
		this.entries = entries;
	}

	@Override
	protected void addEntryInternal(FileEntry entry) {
		entries.add(entry);
	}

}
