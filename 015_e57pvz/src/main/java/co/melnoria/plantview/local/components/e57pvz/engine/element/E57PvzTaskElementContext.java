/*
 * Child context for one scan element of a task. It holds the element, delegates project, IO,
 * messages and compressor runs to the parent E57PvzContext, and keeps the element's audit record.
 * startElement marks the element as working, persists it and publishes an audit start event.
 * endElement persists the finished element and publishes an end event plus an audit end event
 * built from the same audit object, so startElement must run first. The file helpers build paths
 * from the project path, the element's bucket folder and a base name derived from the scan name.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.element;

import co.melnoria.components.auditing.domain.AuditE57PvzElement;
import co.melnoria.components.engines.ChildContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.events.AuditE57PvzElementEndEvent;
import co.melnoria.plantview.local.components.e57pvz.events.AuditE57PvzElementStartEvent;
import co.melnoria.plantview.local.components.e57pvz.events.E57PvzElementEndEvent;
import co.melnoria.plantview.local.components.e57pvz.io.ScanFileNames;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.util.TaskElement;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

import org.slf4j.Logger;

public class E57PvzTaskElementContext extends ChildContextBase<E57PvzContext> {

	/**
	 * The processors change this element's state, dates and messages, and endElement reads them
	 * back.
	 */
	protected E57PvzTaskElement element;
	/**
	 * startElement creates this and endElement reuses it, so it stays null until startElement
	 * runs.
	 */
	private AuditE57PvzElement auditElement;

	public E57PvzTaskElement getElement() {
		return element;
	}

	public I18nMessages getMessageSource() {
		return this.parentContext.getMessageSource();
	}

	private String childLogId;

	public E57PvzTaskElementContext(E57PvzContext parentContext, E57PvzTaskElement element) {
		super(parentContext);
		this.element = element;
		// The log id is built once from the element's fields, so later changes to the element do
		// not change it.
		this.childLogId = this.buildChildLogId();
	}

	public String getPartitionKey() {
		return this.parentContext.getPartitionKey();
	}

	public Path getProjectPath() {
		return ((E57PvzContext) this.parentContext).getProjectPath();
	}

	public Project getProject() {
		return ((E57PvzContext) this.parentContext).getProject();
	}

	public IOService getIOService() {
		return ((E57PvzContext) this.parentContext).getIOService();
	}

	public BaseJobResponse runE57PvzCompressor() throws IOException {
		// The input path is projectPath/bucketFolder/bucketElementName, passed together with the
		// element's scan index.
		return ((E57PvzContext) this.parentContext).runE57PvzCompressor(
				this.getProjectPath().resolve(element.getBucketFolder()).resolve(element.getBucketElementName()),
				element.getScanIndex());
	}

	public BaseJobResponse runE57VpzCompressor() throws IOException {
		return ((E57PvzContext) this.parentContext).runE57VpzCompressor(
				this.getProjectPath().resolve(element.getBucketFolder()).resolve(element.getBucketElementName()),
				element.getScanIndex());
	}
	
	/**
	 * Deletes the .jpg image and the output file of the element's own type from the bucket folder.
	 * Both are named from the scan base name.
	 */
	public void cleanElementData() {
		Path projectFolderPath = ((E57PvzContext) this.parentContext).getProjectPath().resolve(element.getBucketFolder());
		Path imagePath = projectFolderPath.resolve(this.fileBaseName().concat(".jpg"));
		Path scanPath = projectFolderPath.resolve(this.fileBaseName().concat(extension(element.getOutputType())));
		((E57PvzContext) this.parentContext).getIOService().deletePath(Arrays.asList(imagePath,scanPath));
	}
	
	public void cleanOtherFormatDataOnReplace(Logger logger) {
		
		// Outside replace mode, output already written in the other format is kept.
		if(!((E57PvzContext) this.parentContext).isReplace()) {
			return;
		}
		
		// Picks the opposite format: VPZ gives PVZ, and any other value gives VPZ.
		E57PvzTaskElement.OutputType otherType = E57PvzTaskElement.OutputType.VPZ.equals(element.getOutputType()) ? E57PvzTaskElement.OutputType.PVZ : E57PvzTaskElement.OutputType.VPZ;

		final Path otherPath = ((E57PvzContext) this.parentContext).getProjectPath()
				.resolve(element.getBucketFolder()).resolve(this.fileBaseName().concat(extension(otherType)));
			
		// A failed delete is only logged as a warning, so a leftover file does not fail an element
		// whose compression has finished.
		try {
			// Logs only when deletePath reports that it removed something.
			if(((E57PvzContext) this.parentContext).getIOService().deletePath(otherPath)) {
				info(logger, "{} deleted", otherPath.getFileName());
			}
		} catch (IOException x) {
			warn(logger, "{} not deleted: {}", otherPath.getFileName(), x.getMessage());
		}

	}
	
	private String fileBaseName() {
		return ScanFileNames.baseName(element.getScanName());
	}
	
	private static String extension(E57PvzTaskElement.OutputType outputType) {
		// Any type other than VPZ, including null, maps to .pvz.
		return E57PvzTaskElement.OutputType.VPZ.equals(outputType) ? ".vpz" : ".pvz";
	}

	public AuditE57PvzElement getAuditElement() {
		return auditElement;
	}

	public void startElement() {

		// The init date is set first because the audit record copies it as its start time below.
		element.setInitDate(TimeUtils.now());
		element.setState(TaskElement.State.WORKING);
		((E57PvzContext) parentContext).getTaskElementService().startTaskElement(element);

		this.auditElement = new AuditE57PvzElement();
		auditElement.setAccountId(this.getPartitionKey());
		auditElement.setBucketElementHash(element.getBucketElementName());
		auditElement.setBucketHash(element.getBucketFolder());
		auditElement.setProjectId(this.getProject().getId());
		auditElement.setStartTime(element.getInitDate());
		auditElement.setState(element.getState().name());
		auditElement.setTaskId(((E57PvzContext) parentContext).getTaskId());
		auditElement.setScanIndex(element.getScanIndex());
		auditElement.setScanName(element.getScanName());
		auditElement.setPointCount(element.getPointCount());
		// Needs the audit enum to have a constant named like the element's output type; otherwise
		// valueOf throws IllegalArgumentException.
		auditElement.setOutputType(AuditE57PvzElement.OutputType.valueOf(element.getOutputType().name()));
		((E57PvzContext) parentContext).getEventPublisher()
				.publishEvent(AuditE57PvzElementStartEvent.buildEvent(this, auditElement));
	}

	/**
	 * Must follow startElement, because auditElement is assigned there. The end date and final
	 * state are expected to be set by the caller beforehand, as EndElementPostProcessor does.
	 */
	public void endElement() {

		((E57PvzContext) parentContext).getTaskElementService().endTaskElement(element);
		((E57PvzContext) parentContext).getEventPublisher()
				.publishEvent(E57PvzElementEndEvent.of(this, this.getPartitionKey(), element));

		auditElement.setEndTime(element.getEndDate());
		auditElement.setError(element.getErrorMessage());
		auditElement.setState(element.getState().name());

		((E57PvzContext) parentContext).getEventPublisher()
				.publishEvent(AuditE57PvzElementEndEvent.buildEvent(this, auditElement));
	}

	private String buildChildLogId() {
		StringBuilder dynId = new StringBuilder();
		dynId.append("- ");
		dynId.append(element.getBucketFolder()).append("/").append(element.getBucketElementName());
		// For example, folder b, element e, index 2 and scan s give "- b/e[2][s]".
		dynId.append("[").append(String.valueOf(element.getScanIndex())).append("]");
		dynId.append("[");
		dynId.append(element.getScanName());
		dynId.append("]");
		return dynId.toString();
	}

	@Override
	public String childLogId() {
		return this.childLogId;
	}

}
