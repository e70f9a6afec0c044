package co.melnoria.projects.domain;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The Class ProjectSharedListAdapter adapts the list of ProjectShared of a Project.
 * <br>
 * The information stored are:<br>
 * <ul>
 * <li>the list of ProjectShared.
 * <li>a map of the ProjectShared by the ownerId of their id.
 * </ul>
 */

public class ProjectSharedListAdapter implements Serializable {
	
	
	/** The Empty {@link ProjectSharedListAdapter}. Represent a {@link ProjectSharedListAdapter} with a null list of ProjectShared in the adapter. */
	public static final ProjectSharedListAdapter EMPTY = new ProjectSharedListAdapter(null);
	
	/**
	 * Gets the list of the projectShared associated to the ProjectSharedListAdapter.
	 *
	 * @return the shares
	 */
	public List<ProjectShared> getProjectsShared() {
		// A null list given to the constructor comes back as an empty list, never null.
		return shares;
	}


	/**
	 * Gets the number of "different" shares associated to the ProjectSharedListAdapter.
	 *
	 * @return the shareCount
	 */
	public int getShareCount() {
		// Counts distinct receivers, not list entries. Shares for owners A, B and A give a list
		// size of 3 and a count of 2.
		return shareMap.keySet().size();
	}
	/**
	 * Checks if the project is shared.
	 * 
	 *
	 * @return true, if is shared
	 */
	public boolean isShared() {
		return getShareCount() > 0;
	}
		
	/**
	 * Checks if is the project is shared to the given companyId.
	 *
	 * @param companyId the company id
	 * @return true, if is shared to
	 */
	public boolean isSharedTo(final String companyId) {
		// The lookup is by receiver ownerId only; a company that appears only as parentId is not
		// matched.
		return shareMap.containsKey(companyId); 
	}

	/**
	 * Checks if the project is shared only to the given companyId.
	 *
	 * @param companyId the companyId
	 * @return true, if is shared only to
	 */
	public boolean isSharedOnlyTo(final String companyId) {
		// True only when exactly one distinct receiver exists and it is the given company.
		return isSharedTo(companyId) && getShareCount() == 1; 
	}

	/**
	 * Checks if is the project is not shared to the given companyId.
	 *
	 * @param companyId the companyId
	 * @return true, if not shared to
	 */
	public boolean notSharedTo(String companyId) {
		return !isSharedTo(companyId);
	}

	/**
	 * Gets the related ProjectShared instance, if exists, for the given companyId.
	 *
	 * @param companyId the target company id.
	 * @return the ProjectShared instance, if exists
	 */
	public Optional<ProjectShared> getProjectShared(String companyId) {
		return Optional.ofNullable(shareMap.get(companyId));
	}

	/**
	 * Checks if is the ProjectShared associated to the given companyId is active.
	 *
	 * @param companyId the company id
	 * @return true, if the  ProjectShared  is active
	 */
	public boolean isShareActive(String companyId) {
		// A missing share reads as inactive, so notShareActive is true both for an inactive share
		// and for no share.
		return getProjectShared(companyId)
				.map(ps -> ps.isActive())
				.orElse(false);
	}
	
	/**
	 * Checks if the ProjectShared associated to the given companyId is not active.
	 *
	 * @param companyId the company id
	 * @return true, if the  ProjectShared  is not active
	 */
	public boolean notShareActive(String companyId) {
		return !isShareActive(companyId);
	}
	
	/**
	 * Checks if the ProjectShared associated to the given companyId has download available.
	 *
	 * @param companyId the company id
	 * @return true, if the  ProjectShared  has download available
	 */
	public boolean isDownloadAvailable(String companyId) {
		// A missing share reads as download unavailable, the same way as isShareActive.
		return getProjectShared(companyId)
				.map(ps -> ps.isDownloadAvailable())
				.orElse(false);
	}
	
	/**
	 * Checks if the ProjectShared associated to the given companyId has the download available flag set to false (missing or not).
	 *
	 * @param companyId the company id
	 * @return true, if the  ProjectShared  has the download available flag set to false (missing or not)
	 */
	public boolean notDownloadAvailable(String companyId) {
		return !isDownloadAvailable(companyId);
	}
	
	/**
	 * List of the ProjectShared associated to the ProjectSharedListAdapter.
	 */
	private List<ProjectShared> shares;
	/**
	 * Map that links the ownerId of each ProjectShared with the ProjectShared.
	 */
	private Map<String, ProjectShared> shareMap = Collections.emptyMap();
	
	/**
	 * Instantiates a new project shared list adapter.
	 *
	 * @param shares the list of ProjectShared, null is handled as an empty list
	 */
	public ProjectSharedListAdapter(List<ProjectShared> shares) {
		// A non-null list is kept by reference. Later changes to it show in getProjectsShared but
		// not in shareMap, which is built only here.
		this.shares = Optional.ofNullable(shares)
				.orElse(Collections.emptyList());
		// Every share must have a non-null id, or this throws NullPointerException. When two
		// shares have the same ownerId, the first in list order is kept.
		this.shareMap = this.shares.stream()
				.collect(Collectors.toMap(ps -> ps.getId().getOwnerId(), Function.identity(), (first, second) -> first));
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Entries are joined with " - " in list order, duplicates included.
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(shares.stream()
				.map(Object::toString)
				.collect(Collectors.joining(" - ")));
		builder.append("]");
		return builder.toString();
	}
}
