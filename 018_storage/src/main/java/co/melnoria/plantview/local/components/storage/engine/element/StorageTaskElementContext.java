/*
 * Holds the per-element state for one storage task element inside a parent StorageContext: the
 * element, its audit record, a log id and its own project storage manager. Path, checksum and size
 * helpers combine the parent's project path, project and IO service with the element's bucket
 * element. The lifecycle methods keep the task element service and the event publisher in step.
 * startElement marks the element WORKING and creates the audit record, syncElement and the sync
 * helpers republish it, and endElement closes it. Methods that touch the audit record directly
 * need startElement or endElement to have run first.
 */
package co.melnoria.plantview.local.components.storage.engine.element;

import co.melnoria.components.auditing.domain.AuditStorageElement;
import co.melnoria.components.engines.ChildContextBase;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.storage.StorageStreamAdapter;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.events.AuditStorageElementEndEvent;
import co.melnoria.plantview.local.components.storage.events.AuditStorageElementStartEvent;
import co.melnoria.plantview.local.components.storage.events.AuditStorageElementSyncEvent;
import co.melnoria.plantview.local.components.storage.events.StorageElementDownloadEndEvent;
import co.melnoria.plantview.local.components.storage.events.StorageElementUploadEndEvent;
import co.melnoria.plantview.local.components.storage.temp.TempFolderStrategy;
import co.melnoria.plantview.local.components.storage.utils.SkipCompressionRegistry;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.domain.StorageElement;
import co.melnoria.tasks.domain.util.TaskElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class StorageTaskElementContext extends ChildContextBase<StorageContext> {

    private StorageTaskElement element;

    /**
     * Null until startElement runs. endElement creates it when missing, but the other audit
     * helpers use it without a null check.
     */
    private AuditStorageElement auditElement;

    /**
     * Built once in the constructor, so it reflects the ids and group key at construction time.
     */
    private String childLogId;

    private ProjectStorageManager projectStorageManager;

    /*
     * Getters (some of them come from the task element)
     */

    public StorageTaskElement getElement() {
	return element;
    }

    public String getName() {
	return element.getName();
    }

    public BucketElement getBucketElement() {
	return element.getBucketElement();
    }

    public MimeTypes getMimeType() {
	// Derived from the bucket element on each call, not from the task element's own mime type
	// field, which the audit record uses.
	return MimeTypes.of(getBucketElement());
    }

    public StorageElement getStorageElement() {
	// When the task element carries no storage element, a light one is built instead. It is a new
	// object on each call, so edits to it are not kept on the task element.
	return Optional.ofNullable(element.getStorageElement())//
		.orElseGet(this::getStorageElementLight);
    }

    /**
     * Fills only the ids, both checksums and the size from the task element; all other storage
     * element fields keep their defaults.
     */
    public StorageElement getStorageElementLight() {
	StorageElement storageElement = new StorageElement();
	storageElement.getId().setProjectId(element.getId().getProjectId());
	storageElement.getId().setBucketHash(element.getId().getBucketHash());
	storageElement.getId().setBucketElementHash(element.getId().getBucketElementHash());
	storageElement.setBucketElementChecksum(element.getBucketElement().getChecksum());
	storageElement.setChecksum(element.getChecksum());
	storageElement.setSize(element.getSize());
	return storageElement;
    }

    /*
     * Ctor
     */

    public StorageTaskElementContext(StorageContext parentContext, StorageTaskElement element) {
	super(parentContext);
	this.element = element;
	// Keeps the result of makeClone() rather than the parent's manager, and
	// getProjectStorageManager returns this one.
	projectStorageManager = parentContext.getProjectStorageManager().makeClone();
	// Must follow the element assignment, because the log id reads the element's ids and group
	// key.
	this.childLogId = buildChildLogId();
    }

    /*
     * Getters (from parent)
     */

    public String getPartitionKey() {
	return parentContext.getPartitionKey();
    }

    public Path getProjectPath() {
	return parentContext.getProjectPath();
    }

    public Project getProject() {
	return parentContext.getProject();
    }

    public IOService getIOService() {
	return parentContext.getIOService();
    }

    public ProjectStorageManager getProjectStorageManager() {
	return projectStorageManager;
    }

    public TempFolderStrategy getTempFolderStrategy() {
	return parentContext.getTempFolderStrategy();
    }

    /*
     * Logic getters
     */

    public boolean skipCompression() {
	return SkipCompressionRegistry.skip(getMimeType());
    }

    public boolean existsStorageFile() {
	return parentContext.existsStorageFile(element.getName());
    }

    public Path getTempFile() {
	// Resolved by element name inside the parent's temp folder strategy, so elements that share a
	// name map to the same temp path.
	return getTempFolderStrategy().resolveFile(getName());
    }

    public Path getFile() {
	return getIOService().elementPath(//
		getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public Path getFolder() {
	return getIOService().bucketPath(getProjectPath(), //
		getProject(), //
		getBucketElement().getBucket());
    }

    public void makeFolder() throws IOException {
	// createDirectories succeeds when the folder already exists, so this can be called repeatedly.
	Files.createDirectories(getFolder());
    }

    public String readChecksum() throws IOException {
	return getIOService().readChecksum(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public String readThumbnailChecksum() throws IOException {
	return getIOService().readThumbnailChecksum(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public String readTilesChecksum() throws IOException {
	return getIOService().readTilesChecksum(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public long readFileSize() throws IOException {
	return Files.size(getFile());
    }

    public long readDiskUsage() {
	return getIOService().elementFullDiskUsage(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public String readTempFileChecksum() throws IOException {
	// For a mime type listed in the skip-compression registry, the checksum comes from the
	// element's own file. For any other type, the temp file is read instead.
	if (skipCompression()) {
	    return readChecksum();
	} else {
	    return getIOService().readChecksum(getTempFile());
	}
    }

    public long readTempFileSize() throws IOException {
	// Makes the same choice as the checksum: a skipped type gives the size of the element's file,
	// any other type the size of the temp file.
	if (skipCompression()) {
	    return readFileSize();
	} else {
	    return Files.size(getTempFile());
	}
    }

    public boolean isTilesPathMissing() {
	return getIOService().pluginService().tilesPathNotExists(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public boolean isThumbnailPathMissing() {
	return getIOService().pluginService().thumbnailPathNotExists(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public Path getCachePath() {
	return getIOService().pluginService().elementPluginBucketFolder( //
		getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public boolean hasCacheProperties() {
	BucketElement element = getBucketElement();
	// True when either a thumbnail or tiles value is set, even if the other is null.
	return Objects.nonNull(element.getThumbnail())//
		|| Objects.nonNull(element.getTiles());
    }

    public String getThumbnailFolderName() {
	// Null when the bucket element has no thumbnail; otherwise the value with the plugin folder
	// prefix removed by the plugin service.
	return Optional.ofNullable(getBucketElement().getThumbnail())//
		.map(thumbnail -> getIOService().pluginService().removePluginFolderPrefix(thumbnail))//
		.orElse((String) null);
    }

    public String getTilesFolderName() {
	return Optional.ofNullable(getBucketElement().getTiles())//
		.map(tiles -> getIOService().pluginService().removePluginFolderPrefix(tiles))//
		.orElse((String) null);
    }

    public List<Path> listAssetPath() {
	return getIOService().listAssetPath(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    public List<Path> listAssetCachePath() {
	return getIOService().listCachePathStrict(getProjectPath(), //
		getProject(), //
		getBucketElement());
    }

    /*
     * Setters
     */

    public void updateLocalDownloaded() {
	// The download date is set on the object passed to the service, which is a fresh light element
	// when none is attached.
	StorageElement localStorageElement = getStorageElement();
	localStorageElement.setDownloadDate(TimeUtils.now());

	parentContext.getTaskElementService()//
		.updateLocalStorageElementDownloaded(getPartitionKey(), localStorageElement);

	publishDownloadEnd();
    }

    public void updateLocalUploaded() {
	// Passes the result of clone() rather than the storage element itself, then publishes the
	// upload end event.
	parentContext.getTaskElementService()//
		.updateLocalStorageElementUploaded(getPartitionKey(), //
			getStorageElement().clone());

	publishUploadEnd();
    }

    public StreamAdapter getStreamAdapter() {
	return new StorageStreamAdapter(this);
    }

    /*
     * Audit
     */

    public AuditStorageElement getAuditElement() {
	return auditElement;
    }

    public void startElement() {
	// The audit record's start time is copied from this init date, so both carry the same instant.
	element.setInitDate(TimeUtils.now());
	element.setState(TaskElement.State.WORKING);
	parentContext.getTaskElementService().startTaskElement(element);
	auditElement = new AuditStorageElement();
	auditElement.setAccountId(getPartitionKey());
	auditElement.setProjectId(getProject().getId());
	auditElement.setTaskId(parentContext.getTaskId());
	auditElement.setStartTime(element.getInitDate());
	auditElement.setBucketHash(element.getBucketElement().getId().getBucketHash());
	auditElement.setBucketElementHash(element.getBucketElement().getId().getHash());
	// Read after the state is set to WORKING, so a freshly started audit record shows WORKING.
	auditElement.setState(element.getState().name());
	auditElement.setSize(element.getSize());
	auditElement.setMimeType(element.getMimeType());

	parentContext.getEventPublisher()
		.publishEvent(AuditStorageElementStartEvent.buildEvent(this, auditElement));
    }

    public void syncElement() {
	parentContext.getTaskElementService()//
		.updateTaskElement(element);

	// Without a started audit record, only the task element is saved and no sync event is
	// published.
	if (Objects.nonNull(auditElement)) {
	    auditElement.setSize(element.getSize());
	    publishSyncAuditElement();
	}
    }

    public void syncAuditElementClean(boolean clean) {
	auditElement.setStorageClean(clean);
	publishSyncAuditElement();
    }

    public void syncTransferRate(long totalBytesTransferred, long bytesPerSecond, short transferRate) {
	// These values are only stored, not published, so they go out with the next sync or end event.
	// The cast narrows bytesPerSecond to int, so values above 2,147,483,647 wrap.
	auditElement.setBytesTransferred(totalBytesTransferred);
	auditElement.setBytesPerSecond((int) bytesPerSecond);
	auditElement.setTransferRate(transferRate);
    }

    public void endElement(boolean skipped) {
	// An element ended without being started still gets an audit record. startElement builds it,
	// which also saves a WORKING start and publishes a start event. The earlier state is then put
	// back so the end reflects it: for example, an element already in an error state ends with
	// that state, not WORKING.
	if (auditElement == null) {
	    TaskElement.State state = element.getState();
	    startElement();
	    element.setState(state);
	}
	parentContext.getTaskElementService().endTaskElement(element);
	// Read after endTaskElement returns, so the audit end time is whatever end date the element
	// holds at that point.
	auditElement.setEndTime(element.getEndDate());
	auditElement.setError(element.getErrorMessage());
	auditElement.setState(element.getState().name());
	auditElement.setSkipped(skipped);

	parentContext.getEventPublisher()
		.publishEvent(AuditStorageElementEndEvent.buildEvent(this, auditElement));
    }

    public void setContainsCache() {
	auditElement.setCacheIncluded(true);
	publishSyncAuditElement();
    }

    public boolean containsCache() {
	// A cache flag that was never set counts as false; it reads true only after setContainsCache.
	return Optional.ofNullable(auditElement.getCacheIncluded())//
		.map(Boolean::booleanValue)//
		.orElse(false);
    }

    /*
     * Event
     */

    public void publishSyncAuditElement() {
	parentContext.getEventPublisher()
		.publishEvent(AuditStorageElementSyncEvent.buildEvent(this, auditElement));

    }

    protected void publishUploadEnd() {
	parentContext.getEventPublisher().publishEvent(
		StorageElementUploadEndEvent.buildEvent(this, getPartitionKey(), element));
    }

    protected void publishDownloadEnd() {
	parentContext.getEventPublisher().publishEvent(
		StorageElementDownloadEndEvent.buildEvent(this, getPartitionKey(), element));
    }

    /*
     * Log IDs
     */

    private String buildChildLogId() {
	// Format is "- bucketHash/bucketElementHash [groupKey]". For example, hashes b1 and e7 with
	// group g give "- b1/e7 [g]".
	StringBuilder childLogId = new StringBuilder();
	childLogId.append("- ");
	childLogId.append(element.getId().getBucketHash());
	childLogId.append("/");
	childLogId.append(element.getId().getBucketElementHash());
	childLogId.append(" [");
	childLogId.append(element.getGroupKey());
	childLogId.append("]");
	return childLogId.toString();
    }

    public String childLogId() {
	return childLogId;
    }

}
