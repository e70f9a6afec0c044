package co.melnoria.storage.components.entries;

/**
 * Base class for collectors.
 * 
 */
public abstract class FileEntryCollectorFiltered implements FileEntryCollector {

	/**
	 * Filter used to collect elements
	 */
	protected FileEntryFilter filter;

	public FileEntryFilter getFilter() {
		return filter;
	}

	/**
	 * A new filter applies to later addEntry calls only; null turns filtering off.
	 */
	public void setFilter(FileEntryFilter filter) {
		this.filter = filter;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntryCollector#addEntry(co.melnoria.storage.components.entries.FileEntry)
	 */
	@Override
	public void addEntry(FileEntry entry) {

		// A null filter accepts everything; otherwise only entries the filter accepts reach
		// addEntryInternal.
		if (filter != null) {
			if (filter.accept(entry)) {
				addEntryInternal(entry);
			}
		} else {
			addEntryInternal(entry);
		}

	}

	public FileEntryCollectorFiltered(FileEntryFilter filter) {
		super();
		this.filter = filter;
	}

	/**
	 * Method internal to this collector to add the entry,  the calls are performed only if {@link FileEntryFilter#accept(FileEntry)}
	 * returns {@code true} if a filter is available
	 * @param entry
	 */
	protected abstract void addEntryInternal(FileEntry entry);

}
