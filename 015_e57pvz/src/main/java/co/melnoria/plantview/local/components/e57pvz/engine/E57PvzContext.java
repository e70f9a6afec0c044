/*
 * Holds the state of one E57-to-PVZ/VPZ compression task: the task, its compression parameters,
 * the analyzer context for the project, the services, and the per-scan task elements. startContext
 * has to run first, because it sets the task context, the interruption thrower and the audit
 * record that closeContext later completes. The usual flow is: run the analyzers, then
 * loadTaskElement turns scans into sorted elements, then taskElementsContext wraps them in
 * per-element contexts, and then the compressor methods build requests from the shared
 * CompressionParams. Start and end audit events, plus an end event, go out through the Spring
 * publisher.
 */
package co.melnoria.plantview.local.components.e57pvz.engine;

import co.melnoria.components.auditing.domain.AuditE57Pvz;
import co.melnoria.components.auditing.domain.AuditE57PvzElement;
import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.string.StringComparators;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElementId;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;
import co.melnoria.plantview.local.components.e57pvz.events.AuditE57PvzEndEvent;
import co.melnoria.plantview.local.components.e57pvz.events.AuditE57PvzStartEvent;
import co.melnoria.plantview.local.components.e57pvz.events.E57PvzEndEvent;
import co.melnoria.plantview.local.components.e57pvz.exception.ThreadInterruptionThrower;
import co.melnoria.plantview.local.components.e57pvz.io.AnalyzerResponse;
import co.melnoria.plantview.local.components.e57pvz.io.CompressorRequest;
import co.melnoria.plantview.local.components.e57pvz.io.E57ScanAnalyzer;
import co.melnoria.plantview.local.components.e57pvz.io.ExternalE57PvzHandler;
import co.melnoria.plantview.local.components.e57pvz.io.VpzCompressorRequest;
import co.melnoria.plantview.local.components.e57pvz.service.E57PvzTaskElementService;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementSnapshot;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;

/**
 * The Class E57PvzContext.
 */
public class E57PvzContext extends ContextBase {

	/** Other components */

	protected ApplicationEventPublisher publisher;
	/**
	 * Supplies the project, the project path, the partition key, the IO service and the event
	 * publisher; getProject and getProjectPath delegate to it.
	 */
	protected AnalyzerContext projectAnalyzerContext;
	/**
	 * Read by the audit, by the compressor request builder and by resolveOutputType.
	 */
	protected CompressionParams compressionParams;
	protected E57PvzTaskElementService taskElementService;
	protected IOService ioService;
	protected I18nMessages messageSource;
	protected ExternalE57PvzHandler e57PvzHandler;

	/** Other entities */

	protected AuditE57Pvz audit;
	/**
	 * Provides the ids stamped on each task element, and the start time, end time, state and
	 * message recorded in the audit.
	 */
	protected Task task;
	protected TaskContext taskContext;
	/**
	 * Stays null until startContext creates it from the task context.
	 */
	protected ThreadInterruptionThrower interruptionThrower;
	
	/** Log identifier */
	
	protected String logId;

	/** Task elements */

	private List<E57PvzTaskElement> taskElements;
	/**
	 * Built lazily once and then reused, so contexts reflect the element list as it was at their
	 * first request.
	 */
	private List<E57PvzTaskElementContext> taskElementContextList;

	/**
	 * Comparator by bucket folder, then by user provided scan name
	 */
	public static Comparator<E57PvzTaskElement> byScanName() {
		final Comparator<String> comparator = StringComparators.getNaturalComparator();
		return (a, b) -> {
			// Elements in different bucket folders are ordered by folder name, so scan names are
			// compared only inside one folder. For example, two scans in folder "abc" named
			// "North" and "East" order as East, North.
			if (!a.getBucketFolder().equals(b.getBucketFolder())) {
				return comparator.compare(a.getBucketFolder(), b.getBucketFolder());
			}
			return comparator.compare(a.getScanName(), b.getScanName());
		};
	}
	
	/**
	 * Comparator by user provided scan name
	 */
	public static Comparator<TaskElementSnapshot<E57PvzTaskElement>> snapshotByScanName() {
		// Applies the element comparator to the element inside each snapshot.
		final Comparator<E57PvzTaskElement> byScanName = E57PvzContext.byScanName();
		return (a, b) -> {
			return byScanName.compare(a.getElement(), b.getElement());
		};
	}

	/**
	 * Holds E57/Pvz compression parameters
	 */
	public static class CompressionParams {
		/**
		 * Unset options are kept as Optional.empty. Only present values override the compressor
		 * request, and the audit falls back to CompressorRequest defaults for them.
		 */
		private Optional<Float> gammaColor = Optional.empty();
		private Optional<Float> gammaBw = Optional.empty();
		private Optional<Integer> imageQuality = Optional.empty();
		private boolean higherPrecision;
		private boolean imageBw;
		private boolean panorama;
		private boolean panoramaEquirec;
		private boolean replace;
		private boolean onlyPvz;
		/**
		 * Defaults to one thread when the caller never sets a count.
		 */
		private int numberOfThreads = 1;

		/* Getters & Setters */

		public Optional<Float> getGammaColor() {
			return gammaColor;
		}

		/**
		 * A null argument clears the option, because it is stored as Optional.empty.
		 */
		public void setGammaColor(Float gammaColor) {
			this.gammaColor = Optional.ofNullable(gammaColor);
		}

		public Optional<Float> getGammaBw() {
			return gammaBw;
		}

		public void setGammaBw(Float gammaBw) {
			this.gammaBw = Optional.ofNullable(gammaBw);
		}

		public Optional<Integer> getImageQuality() {
			return imageQuality;
		}

		public void setImageQuality(Integer imageQuality) {
			this.imageQuality = Optional.ofNullable(imageQuality);
		}

		public boolean isHigherPrecision() {
			return higherPrecision;
		}

		public void setHigherPrecision(boolean higherPrecision) {
			this.higherPrecision = higherPrecision;
		}

		public boolean isImageBw() {
			return imageBw;
		}

		public void setImageBw(boolean imageBw) {
			this.imageBw = imageBw;
		}

		public boolean isPanorama() {
			return panorama;
		}

		public void setPanorama(boolean panorama) {
			this.panorama = panorama;
		}

		public boolean isPanoramaEquirec() {
			return panoramaEquirec;
		}

		public void setPanoramaEquirec(boolean panoramaEquirec) {
			this.panoramaEquirec = panoramaEquirec;
		}

		public boolean isReplace() {
			return replace;
		}

		public void setReplace(boolean replace) {
			this.replace = replace;
		}

		public boolean isOnlyPvz() {
			return onlyPvz;
		}

		public void setOnlyPvz(boolean onlyPvz) {
			this.onlyPvz = onlyPvz;
		}

		public int getNumberOfThreads() {
			return numberOfThreads;
		}

		public void setNumberOfThreads(int numberOfThreads) {
			this.numberOfThreads = numberOfThreads;
		}

		/* Default toString */

		@Override
		public String toString() {
			// The Optional fields print with their wrapper, for example "gammaColor=Optional[2.2]"
			// or "gammaColor=Optional.empty".
			return "CompressionParams [" + (gammaColor != null ? "gammaColor=" + gammaColor + ", " : "")
					+ (gammaBw != null ? "gammaBw=" + gammaBw + ", " : "")
					+ (imageQuality != null ? "imageQuality=" + imageQuality + ", " : "") + "higherPrecision="
					+ higherPrecision + ", imageBw=" + imageBw + ", panorama=" + panorama + ", panoramaEquirec="
					+ panoramaEquirec + ", replace=" + replace + ", onlyPvz=" + onlyPvz + ", numberOfThreads="
					+ numberOfThreads + "]";
		}
	}

	/* Simple getters */

	public ApplicationEventPublisher getEventPublisher() {
		return publisher;
	}

	public E57PvzTaskElementService getTaskElementService() {
		return taskElementService;
	}

	public IOService getIOService() {
		return ioService;
	}

	public I18nMessages getMessageSource() {
		return messageSource;
	}

	public Task getTask() {
		return task;
	}

	public String getTaskId() {
		// Returns null when no task is set, without throwing.
		return Optional.ofNullable(task).map(Task::getId).orElse(null);
	}

	public TaskContext getTaskContext() {
		return taskContext;
	}

	public ThreadInterruptionHelper.ThrowerForInterruption getInterruptionThrower() {
		return interruptionThrower;
	}

	/* Delegate */

	public Project getProject() {
		return projectAnalyzerContext.getProject();
	}

	public Path getProjectPath() {
		return projectAnalyzerContext.projectPath();
	}

	public String getPartitionKey() {
		return projectAnalyzerContext.getPartitionKey();
	}

	public boolean isReplace() {
		return compressionParams.replace;
	}

	public boolean isAdd() {
		// Add mode is simply the opposite of replace; no third mode exists.
		return !compressionParams.replace;
	}

	public boolean isOnlyPvz() {
		return compressionParams.onlyPvz;
	}

	public int getNumberOfThreads() {
		return compressionParams.numberOfThreads;
	}

	

	/* Constructors */

	public E57PvzContext(Task task, 
			AnalyzerContext analyzerContext, 
			CompressionParams compressionRequest,
			E57PvzTaskElementService taskElementService,
			ExternalE57PvzHandler e57PvzHandler,
			I18nMessages messageSource) {
		// getProject delegates to projectAnalyzerContext, so that field must be assigned before
		// logId is computed below. The IO service and the publisher are taken from the analyzer
		// context, not injected separately.
		super();
		this.task = task;
		this.projectAnalyzerContext = analyzerContext;
		compressionParams = compressionRequest;
		ioService = analyzerContext.getIOService();
		this.taskElementService = taskElementService;
		
		publisher = analyzerContext.getEventPublisher();
		this.e57PvzHandler = e57PvzHandler;
		this.messageSource = messageSource;
		
		logId = getProject().getName();
	}

	/* Context methods */

	/**
	 * To be executed before any other method
	 */
	public void startContext(TaskContext taskContext) {
		// Sets up the interruption thrower and the audit that closeContext relies on, and
		// publishes the start audit event.
		this.taskContext = taskContext;
		interruptionThrower = new ThreadInterruptionThrower(taskContext);

		audit = new AuditE57Pvz();
		audit.setAccountId(getPartitionKey());
		audit.setProjectId(getProject().getId());
		audit.setStartTime(task.getStartDate());
		audit.setTaskId(task.getId());
		audit.setTaskState(task.getState().name());

		// When a gamma or quality option is absent, the audit records the CompressorRequest
		// default for it.
		audit.setGammaBw(compressionParams.gammaBw.orElse(CompressorRequest.DEFAULT_GAMMA_BW));
		audit.setGammaColor(compressionParams.gammaColor.orElse(CompressorRequest.DEFAULT_GAMMA_C));
		audit.setHigherPrecision(compressionParams.higherPrecision);
		audit.setImageBw(compressionParams.imageBw);
		audit.setImageQuality(compressionParams.imageQuality.orElse(CompressorRequest.DEFAULT_IMAGE_Q));
		audit.setPanorama(compressionParams.panorama);
		audit.setPanoramaEquirec(compressionParams.panoramaEquirec);

		audit.setMode(compressionParams.replace ? AuditE57Pvz.Mode.REPLACE : AuditE57Pvz.Mode.ADD);
		audit.setOnlyPvz(compressionParams.onlyPvz);

		publisher.publishEvent(AuditE57PvzStartEvent.buildEvent(this, audit));
	}

	/**
	 * To be executed when the engine is done with the task and its context
	 */
	public void closeContext() {
		// Publishes the end event first, then copies the task's final end date, state and message
		// into the audit before publishing the end audit. The audit created in startContext must
		// already exist.
		publisher.publishEvent(E57PvzEndEvent.of(this, getPartitionKey(), getProject().getId()));

		audit.setEndTime(task.getEndDate());
		audit.setTaskState(task.getState().name());
		audit.setError(task.getMessage());

		publisher.publishEvent(AuditE57PvzEndEvent.buildEvent(this, audit));
	}

	/* Helper Methods : Task elements */

	/**
	 * Returns the loaded task elements, or an empty list if none were loaded yet
	 */
	public List<E57PvzTaskElement> taskElements() {
		// Lazily creates an empty list so callers never get null before loadTaskElement runs.
		if (taskElements == null) {
			taskElements = new ArrayList<>();
		}
		return taskElements;
	}

	/**
	 * Loads scan list into element context. Shall be executed only before any other database interaction
	 */
	public void loadTaskElement(List<AnalyzerResponse.ScanElement> scansToCompress) {
		// Replaces any earlier list. Each scan becomes an INIT element with its resolved output
		// type, and elements are sorted by folder and then scan name. Call this before
		// taskElementsContext, because that cache does not refresh when the list changes.
		taskElements = scansToCompress.stream()
				.map(scan -> E57PvzTaskElement.fromScanElement(task.getId(), task.getProjectId(), scan, resolveOutputType(scan)))
				.sorted(E57PvzContext.byScanName())
				.collect(Collectors.toList());
	}
	
	/**
	 * Resolve output type
	 */
	public E57PvzTaskElement.OutputType resolveOutputType(AnalyzerResponse.ScanElement scan) {
		// PVZ wins whenever onlyPvz is set or the scan cannot be converted to VPZ. For example, a
		// convertible scan with onlyPvz false gives VPZ, while the same scan with onlyPvz true
		// gives PVZ.
		return compressionParams.onlyPvz || !scan.isVpzConvertible() ? 
				E57PvzTaskElement.OutputType.PVZ : E57PvzTaskElement.OutputType.VPZ;
	}

	/**
	 * Builds List of {@link E57PvzTaskElementContext}. Shall be executed only before any other database interaction
	 */
	public List<E57PvzTaskElementContext> taskElementsContext() {
		// The first call decides the contents; later calls return the same list, even if
		// taskElements has changed since.
		if (taskElementContextList == null) {
			taskElementContextList = taskElements().stream().map(te -> new E57PvzTaskElementContext(this, te))
					.collect(Collectors.toList());
		}
		return taskElementContextList;
	}

	/**
	 * Finds a task element context by id
	 *
	 * @param id
	 *            some task element id
	 */
	public Optional<E57PvzTaskElementContext> findTaskElementContext(E57PvzTaskElementId id) {
		
		// Linear search using the id's equals, which compares the inherited keys and the scan
		// index; returns empty when nothing matches.
		return taskElementsContext().stream().filter(tecx -> tecx.getElement().getId().equals(id)).findFirst();
	}

	public void insertTaskElements() {
		// Writes the whole current element list through the element service.
		taskElementService.insertTaskElements(taskElements());
	}

	public long countElementsInError() {
		// Counts only elements in FAILED state; other states, including unfinished ones, are not
		// counted.
		return taskElements().stream().filter(e -> e.getState().equals(TaskElement.State.FAILED)).count();
	}

	/* Delegate Helper Methods */

	/**
	 * Imports project path and builds {@link #projectElements}
	 */
	public List<BucketElement> runProjectAnalyzer() {
		// Imports the project path into the analyzer context and then returns the bucket elements
		// it reports as to be added.
		projectAnalyzerContext.importProjectPath();
		return projectAnalyzerContext.getBucketElementsToAdd();
	}

	public List<BucketElement> projectElements() {
		return projectAnalyzerContext.getBucketElementsToAdd();
	}

	/**
	 * Runs analyzer over project elements
	 */
	public AnalyzerResponse runE57PvzAnalyzer() throws IOException {
		// Analyzes the E57 scans found under the project path.
		return E57ScanAnalyzer.analyzeProject(getProjectPath());
	}

	/**
	 * Starts from the shared request built from CompressionParams, then sets the per-scan input
	 * and index. With panorama on, output goes next to the scan's folder. For example, input
	 * /p/abc/site.e57 gives a panorama output of /p/abc.link.
	 */
	public BaseJobResponse runE57PvzCompressor(Path input, int scanIndex) throws IOException {
		final CompressorRequest compressorRequest = buildCompressorRequest();
		compressorRequest.setInput(input);
		compressorRequest.setIndex(scanIndex);
		if (compressionParams.isPanorama()) {
			compressorRequest.setPanorama(CompressorRequest.VENDOR_LEICA);
			String folderName = input.getParent().getFileName().toString().concat(".link");
			compressorRequest.setPanoramaOutput(input.getParent().getParent().resolve(folderName));
		}
		return e57PvzHandler.compress(compressorRequest);
	}

	public BaseJobResponse runE57VpzCompressor(Path input, int scanIndex) throws IOException {
		// The VPZ request carries only the input and the scan index; none of the compression
		// parameters are applied to it.
		final VpzCompressorRequest compressorRequest = new VpzCompressorRequest();
		compressorRequest.setInput(input);
		compressorRequest.setIndex(scanIndex);
		return e57PvzHandler.compressVpz(compressorRequest);
	}

	public CompressorRequest buildCompressorRequest() {
		final CompressorRequest compressorRequest = new CompressorRequest();
		// Each option is set only when present or enabled, so absent values leave whatever the
		// CompressorRequest already holds.
		if (compressionParams.gammaBw.isPresent()) {
			compressorRequest.setGammaCorrectionBlackAndWhite(compressionParams.gammaBw.get());
		}
		if (compressionParams.gammaColor.isPresent()) {
			compressorRequest.setGammaCorrectionColor(compressionParams.gammaColor.get());
		}
		if (compressionParams.imageQuality.isPresent()) {
			compressorRequest.setImageCompressionQuality(compressionParams.imageQuality.get());
		}
		if (compressionParams.higherPrecision) {
			compressorRequest.setScale(CompressorRequest.MILLIMETER);
		}
		if (compressionParams.imageBw) {
			compressorRequest.setImageTypePriority(CompressorRequest.BLACK_WHITE);
		}
		if (compressionParams.panorama) {
			compressorRequest.setPanorama(CompressorRequest.VENDOR_LEICA);
			compressorRequest.setPanoramaEquirec(compressionParams.panoramaEquirec);
		}
		return compressorRequest;
	}

	/**
	 * @return a lightweight display value of this context (the project name)
	 */
	public String logId() {
		return logId;
	}

	/**
	 * Enhances a working task element snapshot by filling additional information
	 */
	public TaskElementSnapshot<E57PvzTaskElement> enhanceWorkingTakElementSnapshot(TaskElementSnapshot<E57PvzTaskElement> snapshot) {
		// Returns the snapshot unchanged when no element context matches its element id.
		final Optional<E57PvzTaskElementContext> elementContextOpt = findTaskElementContext(snapshot.getElement().getId());
		if (elementContextOpt.isPresent()) {
			final E57PvzTaskElementContext elementContext = elementContextOpt.get();
			final AuditE57PvzElement auditElement = elementContext.getAuditElement();
			snapshot.put("scanName", auditElement.getScanName());
			snapshot.put("scanIndex", auditElement.getScanIndex());
			snapshot.put("pointCount", auditElement.getPointCount());
			final Optional<String> currentProcessorName = elementContext.getProcessorSimpleName();
			if (currentProcessorName.isPresent()) {
				final String processorName = currentProcessorName.get();
				// The processor name picks a message key. For example, processor "Foo" looks up
				// "lbl.e57pvz.task.element.processor.Foo", with the "other" key passed as the
				// fallback.
				final String descriptionCode = "lbl.e57pvz.task.element.processor.".concat(processorName);
				final String processorDescription = messageSource.getMessageOrElse(descriptionCode, "lbl.e57pvz.task.element.processor.other");
				snapshot.setProcessor(processorName, processorDescription);
			}
		}
		
		return snapshot;
	}
}
