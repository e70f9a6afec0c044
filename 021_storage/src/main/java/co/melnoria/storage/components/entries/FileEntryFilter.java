package co.melnoria.storage.components.entries;

/**
 * Used to skip or accept the current element
 */
@FunctionalInterface
public interface FileEntryFilter {

	/**
	 * Check if the current element is eligible
	 * 
	 * @param entry
	 * @return {@code true} the entry must be collected
	 */
	public boolean accept(FileEntry entry);
}
