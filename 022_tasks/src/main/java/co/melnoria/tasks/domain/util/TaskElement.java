/*
 * Describes one unit of work inside a task: its typed id, group, storage location, content type,
 * size, timing, state and error details. Plain getters and setters hold the fields. toPrettyString
 * and toString render them for display, and getErrorMessage joins the two error fields. The id's
 * bucket hashes are read by toPrettyString and by the name comparators, so those need a non-null
 * id.
 */
package co.melnoria.tasks.domain.util;

import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TaskElement<T extends TaskElementId> {

	public enum State {
		FAILED, DONE, WORKING, INIT
	}

	/**
	 * Keyed by State.name() strings rather than by the enum, so lookups must pass the name. It is
	 * built once at class load; toMap would throw on a repeated key, which the four distinct
	 * states avoid.
	 */
	public static Map<String, String> elementStateClassMap = Stream
			.of(new String[][] { { State.WORKING.name(), "text-primary" }, { State.FAILED.name(), "text-danger" },
					{ State.INIT.name(), "" }, { State.DONE.name(), "text-success" } })
			.collect(Collectors.toMap(data -> data[0], data -> data[1]));

	protected T id;
	protected int groupPriority;
	protected String groupKey;
	protected String bucketFolder;
	protected String bucketElementName;
	protected String mimeType;
	protected Long size;
	protected Date initDate;
	protected Date endDate;
	protected State state;
	protected String message;
	protected String stackTrace;

	public T getId() {
		return id;
	}

	public void setId(T id) {
		this.id = id;
	}

	public int getGroupPriority() {
		return groupPriority;
	}

	public void setGroupPriority(int groupPriority) {
		this.groupPriority = groupPriority;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getBucketFolder() {
		return bucketFolder;
	}

	public void setBucketFolder(String bucketFolder) {
		this.bucketFolder = bucketFolder;
	}

	public String getBucketElementName() {
		return bucketElementName;
	}

	public void setBucketElementName(String bucketElementName) {
		this.bucketElementName = bucketElementName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Date getInitDate() {
		return initDate;
	}

	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	/**
	 * Joins message and stack trace with a newline when both are set, so "Timeout" and "at X" give
	 * "Timeout\nat X". Otherwise it returns whichever one is present, or null when both are null.
	 */
	public String getErrorMessage() {
		if(this.message != null && this.stackTrace != null) {
			return this.message.concat("\n").concat(this.stackTrace);
		} else if(this.message != null) {
			return this.message;
		} 
		return this.stackTrace;
	}

	public String toPrettyString() {
		return toPrettyString(true, "|");
	}

	/**
	 * With complete true, groupKey "g", hashes "a" and "b", mimeType "m" and sep "|", this gives
	 * "[g|a|b|m]"; a null groupKey or mimeType just drops that part. With complete false only
	 * "a|b" is produced. id must be non-null or this throws NullPointerException.
	 */
	public String toPrettyString(boolean complete, String sep) {
		StringBuilder builder = new StringBuilder();

		if (complete) {
			builder.append("[");
			if (this.groupKey != null) {
				builder.append(this.groupKey);
				builder.append(sep);
			}
		}

		builder.append(this.id.getBucketHash());
		builder.append(sep);
		builder.append(this.id.getBucketElementHash());

		if (complete) {
			if (this.mimeType != null) {
				builder.append(sep);
				builder.append(this.mimeType);
			}

			builder.append("]");
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		// Lists only non-null fields; groupPriority is a primitive, so it always appears.
		return "TaskElement ["
				+ (this.id != null ? "id=" + this.id + ", " : "")
				+ "groupPriority="
				+ this.groupPriority
				+ ", "
				+ (this.groupKey != null ? "groupKey=" + this.groupKey + ", "
						: "")
				+ (this.bucketFolder != null ? "bucketFolder="
						+ this.bucketFolder + ", " : "")
				+ (this.bucketElementName != null ? "bucketElementName="
						+ this.bucketElementName + ", " : "")
				+ (this.mimeType != null ? "mimeType=" + this.mimeType + ", "
						: "")
				+ (this.size != null ? "size=" + this.size + ", " : "")
				+ (this.initDate != null ? "initDate=" + this.initDate + ", "
						: "")
				+ (this.endDate != null ? "endDate=" + this.endDate + ", " : "")
				+ (this.state != null ? "state=" + this.state + ", " : "")
				+ (this.message != null ? "message=" + this.message + ", " : "")
				+ (this.stackTrace != null ? "stackTrace=" + this.stackTrace
						: "") + "]";
	}
}
