/*
 * Holds one analyzer work item for a single bucket element: the action to take, an optional detail
 * code, three nullable result flags and a list of exclusion ids. fromBucketElement fills both the
 * inherited TaskElement fields and the fields declared here from a BucketElement and starts the
 * item in State.INIT. Exclusion ids are kept as one comma-joined string, and the list accessors
 * convert to and from it.
 */
package co.melnoria.plantview.local.components.analyzer.domain;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class AnalyzerTaskElement extends TaskElement<TaskElementId>{

	/**
	 * Kind of change recorded for the element; fromBucketElement takes it as an argument instead
	 * of deciding it.
	 */
	public static enum Action{
		INSERT,UPDATE,DELETE
	}
	
	/**
	 * Optional detail for the action; fromBucketElement leaves it null, so only a later setter
	 * call fills it.
	 */
	public static enum ActionInfo{
		SCAN_COORDS,SYMLINK,EXCLUSIONS,SYMLINK_EXCLUSIONS
	}
	
	private Action action;
	private ActionInfo actionInfo;

	/**
	 * Boxed Booleans, so null is a third state next to true and false; toString omits each of them
	 * while it is null.
	 */
	private Boolean checksumMatches;
	private Boolean thumblerPathExists;
	private Boolean zoomifyTilesPathExists;
	
	/**
	 * Comma-joined form of the exclusion ids; the list accessors below read and write this single
	 * string.
	 */
	private String exclusionIds;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(ActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}

	public Boolean getChecksumMatches() {
		return checksumMatches;
	}

	public void setChecksumMatches(Boolean checksumMatches) {
		this.checksumMatches = checksumMatches;
	}

	public Boolean getThumblerPathExists() {
		return thumblerPathExists;
	}

	public void setThumblerPathExists(Boolean collageExists) {
		this.thumblerPathExists = collageExists;
	}

	public Boolean getZoomifyTilesPathExists() {
		return zoomifyTilesPathExists;
	}

	public void setZoomifyTilesPathExists(Boolean zoomifyTilesPathExists) {
		this.zoomifyTilesPathExists = zoomifyTilesPathExists;
	}

	public String getExclusionIds() {
		return exclusionIds;
	}
	
	public void setExclusionIds(String exclusionIds) {
		this.exclusionIds = exclusionIds;
	}
	
	/**
	 * Null yields an immutable empty list, otherwise the string is split on commas, so "a,b" gives
	 * [a, b]; the Arrays.asList result is fixed-size, so add or remove throws
	 * UnsupportedOperationException, and String.split drops trailing empty pieces, so "a,," gives
	 * [a].
	 */
	public List<String> getExclusionIdsList(){
		return Optional.ofNullable(exclusionIds)
		.map(ids->Arrays.asList(ids.split(",")))
		.orElseGet(Collections::emptyList);
	}

	/**
	 * A null list stores null and any other list is joined with commas, so [a, b] is stored as
	 * "a,b"; ids must contain no comma to read back as the same list.
	 */
	public void setExclusionIdsList(List<String> exclusionIds) {
		this.exclusionIds = Optional.ofNullable(exclusionIds)
				.map(ids->String.join(",", ids))
				.orElse(null);
	}

	/**
	 * Gives every instance a non-null id; fromBucketElement then replaces it with a composed one.
	 */
	public AnalyzerTaskElement() {
		this.id = new TaskElementId();
	}

	/**
	 * bucketElement, its bucket and its id must be non-null or this throws NullPointerException;
	 * the id combines taskId with the element's project id, bucket hash and hash, while
	 * actionInfo, the three flags and exclusionIds stay null.
	 */
	public static AnalyzerTaskElement fromBucketElement(String taskId, BucketElement bucketElement, Action action) {
		var ate = new AnalyzerTaskElement();
		ate.action = action;
		ate.bucketElement = bucketElement;
		ate.bucketElementName = bucketElement.getName();
		ate.bucketFolder = bucketElement.getBucket().getFolder();
		ate.groupKey = MimeTypes.groupOf(bucketElement).getKey();
		ate.groupPriority = MimeTypes.groupOf(bucketElement).getPriority();
		ate.id = TaskElementId.with(taskId, bucketElement.getId().getProjectId(), bucketElement.getId().getBucketHash(), bucketElement.getId().getHash());
		ate.mimeType = bucketElement.getMimeType();
		ate.state = State.INIT;
		ate.size = bucketElement.getSize();
		return ate;
	}
	
	/**
	 * Prints only non-null fields, except groupPriority, which is always printed; bucketElement
	 * comes last with no trailing separator.
	 */
	@Override
	public String toString() {
		return "AnalyzerTaskElement [" + (id != null ? "id=" + id + ", " : "") + "groupPriority=" + groupPriority + ", "
				+ (groupKey != null ? "groupKey=" + groupKey + ", " : "")
				+ (bucketFolder != null ? "bucketFolder=" + bucketFolder + ", " : "")
				+ (bucketElementName != null ? "bucketElementName=" + bucketElementName + ", " : "")
				+ (mimeType != null ? "mimeType=" + mimeType + ", " : "") + (size != null ? "size=" + size + ", " : "")
				+ (initDate != null ? "initDate=" + initDate + ", " : "")
				+ (endDate != null ? "endDate=" + endDate + ", " : "") + (state != null ? "state=" + state + ", " : "")
				+ (message != null ? "message=" + message + ", " : "")
				+ (stackTrace != null ? "stackTrace=" + stackTrace + ", " : "")
				+ (action != null ? "action=" + action + ", " : "")
				+ (actionInfo != null ? "actionInfo=" + actionInfo + ", " : "")
				+ (checksumMatches != null ? "checksumMatches=" + checksumMatches + ", " : "")
				+ (thumblerPathExists != null ? "thumblerPathExists=" + thumblerPathExists + ", " : "")
				+ (zoomifyTilesPathExists != null ? "zoomifyTilesPathExists=" + zoomifyTilesPathExists + ", " : "")
				+ (exclusionIds != null ? "exclusionIds=" + exclusionIds + ", " : "")
				+ (bucketElement != null ? "bucketElement=" + bucketElement : "") + "]";
	}
	
	/**
	 * Reference to the source element, set by fromBucketElement or the setter and printed last by
	 * toString.
	 */
	private BucketElement bucketElement;
	
	public void setBucketElement(BucketElement bucketElement) {
		this.bucketElement = bucketElement;
	}
	
	public BucketElement getBucketElement() {
		return bucketElement;
	}
}
