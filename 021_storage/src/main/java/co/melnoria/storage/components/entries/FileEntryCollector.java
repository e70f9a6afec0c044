package co.melnoria.storage.components.entries;

/**
 * Callback used to collect a <i>file entry</i> encountered by {@link StorageManager#listFiles(String, FileEntryCollector)} 
 * method.
 */
@FunctionalInterface
public interface FileEntryCollector {

	/**
	 * Add an entry to this collector
	 * @param entry
	 */
	public void addEntry(FileEntry entry);

}
