/*
 * Describes one file handled by a storage task: its own name and checksum, the size and checksum
 * recorded for it in the bucket, and links to the matching bucket element and storage element. It
 * extends the generic task element, and toString also reads that class's id, grouping, folder,
 * mime type, size, date, state and message fields. The no-argument constructor gives each new
 * instance its own fresh TaskElementId.
 */
package co.melnoria.plantview.local.components.storage.domain;

import co.melnoria.projects.domain.BucketElement;
import co.melnoria.storage.domain.StorageElement;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;

public class StorageTaskElement extends TaskElement<TaskElementId> {
	private String bucketElementChecksum;
	private Long bucketElementSize;
	private String name;
	private String checksum;
	private BucketElement bucketElement;
	private StorageElement storageElement;

	public String getBucketElementChecksum() {
		return bucketElementChecksum;
	}

	public void setBucketElementChecksum(String bucketElementChecksum) {
		this.bucketElementChecksum = bucketElementChecksum;
	}

	public Long getBucketElementSize() {
		return bucketElementSize;
	}

	public void setBucketElementSize(Long bucketElementSize) {
		this.bucketElementSize = bucketElementSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public StorageTaskElement() {
		id = new TaskElementId();
	}

	@Override
	public String toString() {
		// Null fields are left out of the text, so an element with only an id set prints just the
		// id and groupPriority.
		return "StorageTaskElement [" + (id != null ? "id=" + id + ", " : "") + "groupPriority=" + groupPriority + ", "
				+ (groupKey != null ? "groupKey=" + groupKey + ", " : "")
				+ (bucketFolder != null ? "bucketFolder=" + bucketFolder + ", " : "") + (bucketElementName != null
						? "bucketElementName=" + bucketElementName + ", " : "")
				+ (mimeType != null ? "mimeType=" + mimeType + ", " : "") + (name != null ? "name=" + name + ", " : "")
				+ (checksum != null ? "checksum=" + checksum + ", " : "") + (size != null ? "size=" + size + ", " : "")
				+ (initDate != null ? "initDate=" + initDate + ", " : "")
				+ (endDate != null ? "endDate=" + endDate + ", " : "") + (state != null ? "state=" + state + ", " : "")
				+ (message != null ? "message=" + message + ", " : "")
				+ (bucketElement != null ? "bucketElement=" + bucketElement : "")
				+ (storageElement != null ? "storageElement=" + storageElement : "") + "]";
	}

	/**
	 * Despite the add prefix, only one bucket element is held and a later call replaces the
	 * earlier one; addStorageElement behaves the same way for the storage element.
	 */
	public void addBucketElement(BucketElement element) {
		bucketElement = element;
	}

	public BucketElement getBucketElement() {
		return bucketElement;
	}

	public void addStorageElement(StorageElement element) {
		storageElement = element;
	}

	public StorageElement getStorageElement() {
		return storageElement;
	}

}
