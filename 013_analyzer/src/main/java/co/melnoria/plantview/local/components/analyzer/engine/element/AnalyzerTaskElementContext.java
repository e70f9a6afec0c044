/*
 * Holds the state for analyzing one task element and routes its work to the parent
 * AnalyzerContext, which supplies the project, path, partition key and services. It answers
 * questions about the element's action, action info, mime type, exclusions and checksums. It also
 * builds per-element contexts for the conversion and tiling engines and writes the element's
 * insert, update or delete through the project service. startElement, syncElement and endElement
 * persist the task element's progress and publish audit events; the latter two reuse the audit
 * record that startElement creates, so startElement must run first.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element;

import co.melnoria.components.auditing.domain.AuditAnalyzerElement;
import co.melnoria.components.engines.ChildContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement.Action;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement.ActionInfo;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.events.AnalyzerElementEndEvent;
import co.melnoria.plantview.local.components.analyzer.events.AuditAnalyzerElementEndEvent;
import co.melnoria.plantview.local.components.analyzer.events.AuditAnalyzerElementStartEvent;
import co.melnoria.plantview.local.components.analyzer.events.AuditAnalyzerElementSyncEvent;
import co.melnoria.plantview.local.components.analyzer.support.Cube2EquiContext;
import co.melnoria.plantview.local.components.analyzer.support.CubeTileContext;
import co.melnoria.plantview.local.components.analyzer.support.Equi2CubicContext;
import co.melnoria.plantview.local.components.analyzer.support.FillTo2x1Context;
import co.melnoria.plantview.local.components.analyzer.support.Pdf2ImageContext;
import co.melnoria.plantview.local.components.analyzer.support.ScalypsoTo2x1Context;
import co.melnoria.plantview.local.components.analyzer.support.ThumblerContext;
import co.melnoria.plantview.local.components.analyzer.support.ZoomifyTilesContext;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.domain.Symlink;
import co.melnoria.tasks.domain.util.TaskElement.State;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class AnalyzerTaskElementContext 
	extends ChildContextBase<AnalyzerContext> {

	
	protected AnalyzerTaskElement element;
	/**
	 * The parent's map of already stored elements, keyed by id; it supplies the old checksum that
	 * a new checksum is compared with.
	 */
	private Map<BaseBucketElement.BucketElementId, BucketElement> existingBucketElementsFound;
	/**
	 * Null until startElement runs.
	 */
	private AuditAnalyzerElement auditElement;
	/**
	 * Built once in the constructor from the element's ids and group key.
	 */
	private String childLogId;
	
	
	public AnalyzerTaskElement getElement() {
		return element;
	}
	
	public BucketElement getBucketElement() {
		return element.getBucketElement();
	}
	
	public MimeTypes getMimeType() {
		return MimeTypes.of(getBucketElement());
	}
	
	public Action getElementAction() {
		return element.getAction();
	}
	
	public boolean isElementAction(Action action) {
		return getElementAction().equals(action);
	}
	
	public boolean notElementAction(Action action) {
		return !isElementAction(action);
	}
	
	/**
	 * True only for an UPDATE whose action info is SYMLINK; any other info, or none, gives false.
	 */
	public boolean isElementActionUpdateSymlink() {
		return isElementAction(Action.UPDATE)
				&& isElementActionInfo(ActionInfo.SYMLINK);
	}
	
	public ActionInfo getElementActionInfo() {
		return element.getActionInfo();
	}
	
	/**
	 * Wraps the info name in parentheses, e.g. SYMLINK gives "(SYMLINK)"; the result is empty when
	 * the element has no action info.
	 */
	public Optional<String> getElementActionInfoString() {
		return Optional.ofNullable(getElementActionInfo())
				.map(ai -> "(".concat(ai.name()).concat(")"));
	}
	
	/**
	 * A null action info counts as no match, so elements without one give false.
	 */
	public boolean isElementActionInfo(ActionInfo actionInfo) {
		return Optional.ofNullable(getElementActionInfo())
				.map(ai -> ai.equals(actionInfo))
				.orElse(false);
	}
	
	public boolean notElementActionInfo(ActionInfo actionInfo) {
		return !isElementActionInfo(actionInfo);
	}
	
	public List<String> getElementExclusions() {
		return parentContext.getBucketElementExclusion(getBucketElement().getId());
	}
	
	/**
	 * Exclusions are inserted only for a local owner editor and only when the action info is
	 * EXCLUSIONS or SYMLINK_EXCLUSIONS, the infos ElementSymlinkBinder sets when it copies
	 * exclusions.
	 */
	public boolean isElementInsertExclusions() {
		return parentContext.isLocalOwnerEditor()
				&& getElementActionInfo() != null
				&& (getElementActionInfo().equals(ActionInfo.EXCLUSIONS)
				|| getElementActionInfo().equals(ActionInfo.SYMLINK_EXCLUSIONS));
	}
	
	public boolean isAnalysisComplete() {
		return parentContext.isAnalysisComplete();
	}
	
	public boolean notAnalysisComplete() {
		return !isAnalysisComplete();
	}
	
	public boolean isScanModuleMissing() {
		return parentContext.isScanModuleMissing();
	}
	
	public I18nMessages getMessageSource() {
		return parentContext.getMessageSource();
	}
	
	
	public AnalyzerTaskElementContext(AnalyzerContext parentContext,
			AnalyzerTaskElement element) {
		super(parentContext);
		this.element = element;
		// The map is taken from the parent once, before any per-element work.
		this.existingBucketElementsFound = parentContext.getExistingBucketElementsFoundMap();
		// Must follow the element assignment, since the log id reads the element's ids.
		this.childLogId = buildChildLogId();
	}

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
	
	/**
	 * Tiles are checked for every mime type that has tiles, but a RECAP element must also have a
	 * valid dimension, so a RECAP with an invalid dimension is skipped.
	 */
	public boolean doCheckTilesPath() {
		var bucketElement = getBucketElement();
		if(MimeTypes.of(bucketElement).hasTiles()) {
			if(MimeTypes.RECAP.is(bucketElement)) {
				return bucketElement.getDimension().isValid();
			}
			return true;
		}
		return false;
	}
	
	public boolean dontCheckTilesPath() {
		return !doCheckTilesPath();
	}
	
	/**
	 * Unlike doCheckTilesPath, this ignores the RECAP dimension rule and asks the plugin service
	 * for any type with tiles.
	 */
	public boolean notExistsTilesPath() {
		var bucketElement = getBucketElement();
		return MimeTypes.of(bucketElement).hasTiles()
				&& notExistsTilesPath(bucketElement);
	}

	private boolean notExistsTilesPath(BucketElement bucketElement) {
		return parentContext.getIOService().pluginService()
				.tilesPathNotExists(getProjectPath(), getProject(), bucketElement);
	}
	
	/**
	 * Same rule as the tiles check, applied to thumbnails.
	 */
	public boolean doCheckThumbnailPath() {
		var bucketElement = getBucketElement();
		if(MimeTypes.of(bucketElement).hasThumbs()) {
			if(MimeTypes.RECAP.is(bucketElement)) {
				return bucketElement.getDimension().isValid();
			}
			return true;
		}
		return false;
	}
	
	public boolean dontCheckThumbnailPath() {
		return !doCheckThumbnailPath();
	}	
	
	public boolean notExistsThumbnailPath() {
		var bucketElement = getBucketElement();
		return MimeTypes.of(bucketElement).hasThumbs()
				&& notExistsThumbnailPath(bucketElement);		
	}
	
	private boolean notExistsThumbnailPath(BucketElement element) {
		return parentContext.getIOService().pluginService()
				.thumbnailPathNotExists(getProjectPath(), getProject(), element);
	}
	
	
	/**
	 * Cases fall through. SCALYPSO, RECAP and PVZ delete the 2x1 equirect, cube-to-equi and cubic
	 * resources; TRUVIEW and CPANO delete the last two; VPZ and EPANO delete only the cubic ones.
	 * PDF deletes its picture resources, and other types delete nothing.
	 */
	public void deleteTemporaryPluginFolderResources() {
		var bucketElement = getBucketElement();
		var mimeTypes = MimeTypes.of(bucketElement);
		switch(mimeTypes) {
			case SCALYPSO:
			case RECAP:
			case PVZ:
				// A RECAP whose tiles are not checked returns here and keeps all three resource
				// sets.
				if(mimeTypes.isRecap()
						&& dontCheckTilesPath()) {
					return;
				}
				parentContext.getIOService().pluginService()
					.deleteEquirect2x1PathResources(getProjectPath(), getProject(), bucketElement);
			case TRUVIEW:
			case CPANO:
				parentContext.getIOService().pluginService()
					.deleteCubic2EquiPathResources(getProjectPath(), getProject(), bucketElement);
			case VPZ:
			case EPANO:
				parentContext.getIOService().pluginService()
					.deleteCubicResources(getProjectPath(), getProject(), bucketElement);
				break;
			case PDF:
				parentContext.getIOService().pluginService()
					.deletePictureResources(getProjectPath(), getProject(), bucketElement);
				break;
			default:
				break;			
		}
	}
	
	/**
	 * Reads the checksum through the IO service and overwrites the element's value; IO failures
	 * propagate to the caller.
	 */
	public void setBucketElementChecksum() throws IOException {
		var bucketElement = getBucketElement();
		bucketElement.setChecksum(parentContext.getIOService()
				.readChecksum(getProjectPath(), getProject(), bucketElement));
	}

	public void setBucketElementThumbnailChecksum() throws IOException {
		var bucketElement = getBucketElement();
		bucketElement.setThumbnailChecksum(parentContext.getIOService()
				.readThumbnailChecksum(getProjectPath(), getProject(), bucketElement));
	}

	public void setBucketElementTilesChecksum() throws IOException {
		var bucketElement = getBucketElement();
		bucketElement.setTilesChecksum(parentContext.getIOService()
				.readTilesChecksum(getProjectPath(), getProject(), bucketElement));		
	}
	
	/**
	 * Any action other than UPDATE yields false, so callers treat the element as changed. For an
	 * UPDATE, the stored element with the same id supplies the old checksum.
	 */
	public boolean bucketElementChecksumMatches() {
		var bucketElement = getBucketElement();
		return Action.UPDATE.equals(getElementAction()) 
				? checksumMatches(bucketElement.getChecksum(),
					existingBucketElementsFound.get(bucketElement.getId()).getChecksum())
				: false;
	}
	
	/**
	 * Formats "(new,old)", using "none" when no stored element exists, e.g. "(c1,none)".
	 */
	public String bucketElementChecksumCompareToString() {
		var bucketElement = getBucketElement();
		var oldBucketElement = existingBucketElementsFound.get(bucketElement.getId());
		return "(".concat(bucketElement.getChecksum())
				.concat(",")
				.concat(Optional.ofNullable(oldBucketElement)
						.map(o -> o.getChecksum())
						.orElse("none"))
				.concat(")");
	}
	
	/**
	 * Two nulls count as equal; one null against a value does not.
	 */
	private boolean checksumMatches(String checkA, String checkB) {
		if(checkA!=null && checkB!=null) {
			return checkA.equals(checkB);
		} else if(checkA==null && checkB==null) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Each current*Context method asks the parent for an engine context and binds this element to
	 * it before returning it.
	 */
	public CubeTileContext currentCubeTileContext() {
		var cubeTileContext = parentContext.buildCubeTileContext();
		cubeTileContext.element(getBucketElement());
		return cubeTileContext;
	}
	
	/**
	 * Crea un context para llamar al engine Cube2Equi.
	 */
	public Cube2EquiContext currentCube2EquiContext() {
		var cube2EquiContext = parentContext.buildCube2EquiContext();
		cube2EquiContext.element(getBucketElement());
		return cube2EquiContext;
	}
	
	/**
	 * Crea un context para llamar al engine Equi2Cubic.
	 */
	public Equi2CubicContext currentEqui2CubicContext() {	
		var equi2CubicContext = parentContext.buildEqui2CubicContext();
		equi2CubicContext.element(getBucketElement());
		return equi2CubicContext;
	}
	
	public ScalypsoTo2x1Context currentScalypsoTo2x1Context() {
		var equiTo2x1Context = parentContext.buildScalypsoTo2x1Context();
		equiTo2x1Context.element(getBucketElement());
		return equiTo2x1Context;
	}
	
	public FillTo2x1Context currentFillTo2x1Context() {
		var fillTo2x1Context = parentContext.buildFillTo2x1Context();
		fillTo2x1Context.element(getBucketElement());
		return fillTo2x1Context;
	}
	
	public Pdf2ImageContext currentPdf2ImageContext() {
		var pdf2ImageContext = parentContext.buildPdf2ImageContext();
		pdf2ImageContext.element(getBucketElement());
		return pdf2ImageContext;
	}
	
	public ZoomifyTilesContext currentZoomifyTilesContext() {
		var tilesContext = parentContext.buildZoomifyTilesContext();
		tilesContext.element(getBucketElement());
		return tilesContext;
	}
	
	public ThumblerContext currentThumblerContext() {
		var thumblerContext = parentContext.buildThumblerContext();
		thumblerContext.element(getBucketElement());
		return thumblerContext;
	}
	
	public AuditAnalyzerElement getAuditElement() {
		return auditElement;
	}
	
	/**
	 * Marks the element WORKING with the current time and persists it before building the audit
	 * record, so the audit start time and state carry those values.
	 */
	public void startElement() {
		element.setInitDate(TimeUtils.now());
		element.setState(State.WORKING);
		parentContext.getTaskElementService().startTaskElement(element);
		
		this.auditElement = new AuditAnalyzerElement();
		auditElement.setAccountId(getPartitionKey());
		auditElement.setAction(element.getAction().name());
		// A missing action info is stored as null in the audit record.
		auditElement.setActionInfo(Optional.ofNullable(element.getActionInfo())
				.map(i -> i.name()).orElse(null));
		auditElement.setExclusionIds(element.getExclusionIds());
		auditElement.setBucketElementHash(element.getBucketElement().getId().getHash());
		auditElement.setBucketHash(element.getBucketElement().getId().getBucketHash());
		auditElement.setMimeType(element.getMimeType());
		auditElement.setProjectId(getProject().getId());
		auditElement.setSize(element.getSize());
		auditElement.setStartTime(element.getInitDate());
		auditElement.setState(element.getState().name());
		auditElement.setTaskId(parentContext.getTaskId());
		
		parentContext.getEventPublisher().publishEvent(AuditAnalyzerElementStartEvent
				.buildEvent(this, auditElement));		
	}
	
	/**
	 * Persists the element's current state and republishes it on the audit record built by
	 * startElement.
	 */
	public void syncElement() {
		parentContext.getTaskElementService().updateTaskElement(element);
		auditElement.setState(element.getState().name());
		parentContext.getEventPublisher().publishEvent(AuditAnalyzerElementSyncEvent
				.buildEvent(this, auditElement));		
	}
	
	/**
	 * Ends the task element through the task element service and publishes the analyzer end event.
	 * It then copies the end date, error message and final state into the audit record before
	 * publishing the audit end event.
	 */
	public void endElement() {
		parentContext.getTaskElementService().endTaskElement(element);
		parentContext.getEventPublisher().publishEvent(AnalyzerElementEndEvent
				.of(this, getPartitionKey(), element));

		auditElement.setEndTime(element.getEndDate());
		auditElement.setError(element.getErrorMessage());
		auditElement.setState(element.getState().name());
		
		parentContext.getEventPublisher().publishEvent(AuditAnalyzerElementEndEvent
				.buildEvent(this, auditElement));		
	}
	
	public void deleteElement() {
		parentContext.getProjectService().deleteBucketElement(
				getPartitionKey(), getProject(), getBucketElement(), getProjectPath());
	}
	
	public void insertElement() {
		// Exclusions are passed only when isElementInsertExclusions holds; in both cases the
		// element is also recorded in local storage.
		if(isElementInsertExclusions()) {
			parentContext.getProjectService().insertBucketElement(
					getPartitionKey(), getBucketElement(), getElementExclusions());	
		} else {
			parentContext.getProjectService().insertBucketElement(
					getPartitionKey(), getBucketElement());
		}
		parentContext.getTaskElementService().insertLocalStorageElement(
				getPartitionKey(), getBucketElement());
	}
	
	public void updateElement() {
		// SYMLINK and SCAN_COORDS updates write only that one field; any other info, including
		// none, updates the whole element.
		if(isElementActionInfo(ActionInfo.SYMLINK)) {
			var bucketElement = getBucketElement();
			updateBucketElementSymlink(bucketElement.getId(),
					bucketElement.getTruview().getSymlink());
		} else if(isElementActionInfo(ActionInfo.SCAN_COORDS)) {
			var bucketElement = getBucketElement();
			updateBucketElementScanCoords(bucketElement.getId(), 
					bucketElement.getTruview().getCoords());			
		} else {
			parentContext.getProjectService().updateBucketElement(
					getPartitionKey(), getBucketElement());
			// Local storage is renewed when the checksum differs from the stored one. It is also
			// renewed whenever the action is not UPDATE, because the match check returns false
			// then.
			if(!bucketElementChecksumMatches()) {
				parentContext.getTaskElementService().updateLocalStorageElementRenew(
					getPartitionKey(), getBucketElement());
			}
		}
	}
	
	private void updateBucketElementSymlink(BucketElementId id, Symlink symlink) {
		parentContext.getProjectService().updateBucketElementSymlink(
				getPartitionKey(), id, symlink);
	}
	
	private void updateBucketElementScanCoords(BucketElementId id, Coords coords) {
		parentContext.getProjectService().updateBucketElementScanCoords(
				getPartitionKey(), id, coords);
	}
	
	/**
	 * Produces "- bucketHash/bucketElementHash [groupKey]" for log lines.
	 */
	private String buildChildLogId() {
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
