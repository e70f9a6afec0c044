package co.melnoria.projects.domain;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The Class ProjectOwned extends the Project class, adding the shares and the writers of the project.
 */
public class ProjectOwned extends Project {
	
	/**
	 * Both adapter fields are part of the serialized state. ProjectSharedListAdapter is
	 * Serializable for that reason.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Checks if is the project is shared to cloud.
	 *
	 * @return true, if is shared to cloud
	 */
	public boolean isSharedToCloud() {
		return sharedToCloud;
	}

	/**
	 * Sets the project shared to cloud.
	 *
	 * @param sharedToCloud the new shared to cloud
	 */
	public void setSharedToCloud(boolean sharedToCloud) {
		this.sharedToCloud = sharedToCloud;
	}

	/**
	 * Gets the owner associated to the ProjectOwned.
	 *
	 * @return the owner
	 */
	public ProjectCompany getOwner() {
		return owner;
	}

	/**
	 * Sets the owner associated to the ProjectOwned.
	 *
	 * @param owner the owner to set
	 */
	public void setOwner(ProjectCompany owner) {
		this.owner = owner;
	}
	
	/**
	 * The ProjectSharedListAdapter associated to the ProjectOwned.
	 * 
	 */
	protected ProjectSharedListAdapter shareAdapter;
	
	/**
	 * The ProjectWriterListAdapter associated to the ProjectOwned.
	 */
	protected ProjectWriterListAdapter writerAdapter;
	
	/**
	 * Flag indicating if the project is shared.
	 * 
	 */
	protected boolean shared;
	
	/**
	 * Flag indicating if the project is shared to cloud
	 */
	protected boolean sharedToCloud;
	
	/**
	 * The ProjectCompany that is the owner of the ProjectOwned.
	 */
	protected ProjectCompany owner;
	
	/**
	 * Flag indicating if the storage is active or not.
	 */
	protected boolean storageActive;
	
	/**
	 * Flag indicating if the storage infos are loaded or not.
	 */
	protected boolean storageLoaded;
	
	
	/**
	 * Instantiates a new project owned.
	 */
	public ProjectOwned() {
		super();
	}

	/**
	 * Gets the project writer list associated to the ProjectOwned.
	 * If the adapter is not initialized (null), it returns an empty list.
	 *
	 * @return the writers
	 */
	public List<ProjectWriter> getWriters() {
		// With no adapter this returns an immutable empty list, never null, so callers must not
		// add to the result.
		return Optional.ofNullable(writerAdapter)
			.map(wa -> wa.getProjectWriters())
			.orElseGet(Collections::emptyList);
	}

	/**
	 * Sets the project writers associated to the ProjectOwned.
	 * A ProjectWriterListAdapter is instantiated, which adapts the list of ProjectWriters.
	 *
	 * @param writers the new writers
	 */
	public void setWriters(List<ProjectWriter> writers) {
		// Replaces the whole adapter, so earlier writers are dropped rather than merged.
		this.writerAdapter = new ProjectWriterListAdapter(writers);
	}

	/**
	 * Gets the ProjectWriterListAdapter associated to the ProjectOwned.
	 *
	 * @return the writer adapter instance. If it is null, returns an empty ProjectWriterListAdapter.
	 */
	public ProjectWriterListAdapter writerAdapter() {
		// EMPTY is one static instance shared by every project. It is returned without being
		// stored here, so a later setWriters is still needed to attach writers.
		return Optional.ofNullable(writerAdapter)
				.orElse(ProjectWriterListAdapter.EMPTY);
	}

	/**
	 * Gets the shares associated to the ProjectOwned.
	 * If the adapter is not initialized (null), it returns an empty list.
	 *
	 * @return the shares
	 */
	public List<ProjectShared> getShares() {
		// Never null. With no adapter the result is an immutable empty list, and an adapter built
		// from a null list also yields an empty list.
		return Optional.ofNullable(shareAdapter)
			.map(sa -> sa.getProjectsShared())
			.orElseGet(Collections::emptyList);
	}

	/**
	 * Sets the project shares associated to the ProjectOwned.
	 * A ProjectSharedListAdapter is instantiated, which adapts the list of ProjectShared.
	 *
	 * @param shares the new shares
	 */
	public void setShares(List<ProjectShared> shares) {
		// The owner map is built now, from the list as passed. A duplicate receiver keeps its
		// first entry. The shared flag is not updated by this call.
		this.shareAdapter = new ProjectSharedListAdapter(shares);
	}
	
	/**
	 * Gets the ProjectSharedListAdapter associated to the ProjectOwned.
	 * 
	 * @return the share adapter instance. If it is null, returns an empty instance.
	 */
	public ProjectSharedListAdapter shareAdapter() {
		return Optional.ofNullable(shareAdapter)
				.orElse(ProjectSharedListAdapter.EMPTY);
	}

	/**
	 * Checks if is the storage active.
	 *
	 * @return true, if is storage active
	 */
	public boolean isStorageActive() {
		return storageActive;
	}

	/**
	 * Sets the storage active.
	 *
	 * @param storageActive the new storage active
	 */
	public void setStorageActive(boolean storageActive) {
		this.storageActive = storageActive;
	}

	/**
	 * Checks if is the storage infos are already loaded.
	 * The storage infos are already loaded if the storageLoaded value is true.
	 *
	 * @return true, if is storage loaded
	 */
	public boolean isStorageLoaded() {
		return storageLoaded;
	}
	
	/**
	 * Checks if the storage infos are not yet loaded
	 * The storage infos are not loaded if isStorageLoaded() is false.
	 * 
	 * @return true, if is storage infos are not loaded
	 */
	public boolean isStorageEmpty() {
		// Only the negation of the storageLoaded flag; it says nothing about stored size.
		return !isStorageLoaded();
	}

	/**
	 * Sets the storage infos as loaded.
	 *
	 * @param storageLoaded the new storage loaded
	 */
	public void setStorageLoaded(boolean storageLoaded) {
		this.storageLoaded = storageLoaded;
	}
	
	/* (non-Javadoc)
	 * @see co.melnoria.projects.domain.Project#toString()
	 */
	@Override
	public String toString() {
		// Reads the inherited Project fields directly. sharedToCloud is not printed.
		return "ProjectOwned [" + (id != null ? "id=" + id + ", " : "") + (name != null ? "name=" + name + ", " : "")
				+ (ownerId != null ? "ownerId=" + ownerId + ", " : "") + (creatorId != null ? "creatorId=" + creatorId + ", " : "")
				+ (createDate != null ? "createDate=" + createDate + ", " : "") + (description != null ? "description=" + description + ", " : "")
				+ (location != null ? "location=" + location + ", " : "") + (folder != null ? "folder=" + folder + ", " : "")
				+ (folderPath != null ? "folderPath=" + folderPath + ", " : "") + (checkinDate != null ? "checkinDate=" + checkinDate + ", " : "")
				+ (checkinAccountId != null ? "checkinAccountId=" + checkinAccountId + ", " : "")
				+ (checkinMessage != null ? "checkinMessage=" + checkinMessage + ", " : "") + (originId != null ? "originId=" + originId + ", " : "")
				+ "backupAuto=" + backupAuto + ", "
				+ (shareAdapter != null ? "shareAdapter=" + shareAdapter + ", " : "")
				+ (writerAdapter != null ? "writerAdapter=" + writerAdapter + ", " : "") 
				+ "shared=" + shared + ", "
				+ (owner != null ? "owner=" + owner + ", " : "") + "storageActive=" + storageActive + ", storageLoaded=" + storageLoaded + "]";
	}
}
