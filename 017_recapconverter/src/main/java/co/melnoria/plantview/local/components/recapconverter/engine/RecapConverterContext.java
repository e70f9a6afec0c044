/*
 * Carries the state of one recap conversion run and hands it to the engine's processors. It wraps
 * an AnalyzerContext, from which it gets the project, paths, partition key, IO service and event
 * publisher, and it keeps the ConversionParams. It turns the scenes to convert into sorted task
 * elements plus a scene map, and lazily wraps each element in a cached element context.
 * startContext creates the audit record and interruption thrower, and closeContext reads that
 * record, so startContext must run first. loadTaskElement must run before the first
 * taskElementsContext call.
 */
package co.melnoria.plantview.local.components.recapconverter.engine;

import co.melnoria.components.auditing.domain.AuditRecapConverter;
import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.string.StringComparators;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElementId;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.events.AuditRecapConverterEndEvent;
import co.melnoria.plantview.local.components.recapconverter.events.AuditRecapConverterStartEvent;
import co.melnoria.plantview.local.components.recapconverter.events.RecapConverterEndEvent;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruptionThrower;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.decap.DecapExecHandler;
import co.melnoria.plantview.local.components.recapconverter.service.RecapConverterTaskElementService;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementSnapshot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;

public class RecapConverterContext extends ContextBase {

	protected ApplicationEventPublisher publisher;

	private AnalyzerContext projectAnalyzerContext;

	private ConversionParams conversionParams;

	protected RecapConverterTaskElementService taskElementService;

	protected IOService ioService;

	protected I18nMessages messageSource;

	private DecapExecHandler decapExecHandler;

	protected AuditRecapConverter audit;

	protected Task task;
	protected TaskContext taskContext;
	protected ThreadInterruptionThrower interruptionThrower;

	protected String logId;

	/**
	 * Set by loadTaskElement and keyed by scene id; element contexts look up their RecapScene
	 * here.
	 */
	private Map<String, RecapScene> sceneMap;

	private List<RecapConverterTaskElement> taskElements;
	/**
	 * Built on the first taskElementsContext call and never rebuilt, so elements loaded after that
	 * call are not reflected here.
	 */
	private List<RecapConverterTaskElementContext> taskElementContextList;

	/**
	 * Orders by scene name in natural string order, and by bucket folder when names are equal, so
	 * same-named scenes in different folders keep a fixed order. A null scene name on the first
	 * element throws NullPointerException.
	 */
	public static Comparator<RecapConverterTaskElement> bySceneName() {
		return (first, second) -> {
			if (first.getSceneName().equals(second.getSceneName()))
				return StringComparators.getNaturalComparator().compare(first.getBucketFolder(), second.getBucketFolder());
			return StringComparators.getNaturalComparator().compare(first.getSceneName(), second.getSceneName());
		};
	}

	/**
	 * Applies the same scene-name order to the elements wrapped by the snapshots.
	 */
	public static Comparator<TaskElementSnapshot<RecapConverterTaskElement>> snapshotBySceneName() {
		Comparator<RecapConverterTaskElement> bySceneName = bySceneName();
		return (first, second) -> bySceneName.compare(first.getElement(), second.getElement());
	}

	/**
	 * Options for one run: the conversion weight, the thread count (default 1) and whether to
	 * replace rather than add.
	 */
	public static class ConversionParams {

		public enum Type {
			HEAVY,
			MEDIUM,
			LIGHT;
		}

		private Type type;

		private int numberOfThreads = 1;

		private boolean replace;

		public Type getType() {
			return type;
		}

		public void setType(Type type) {
			this.type = type;
		}

		/**
		 * With no type set, isHeavy, isMedium and isLight all return false.
		 */
		public boolean isHeavy() {
			return Type.HEAVY.equals(type);
		}

		public boolean isMedium() {
			return Type.MEDIUM.equals(type);
		}

		public boolean isLight() {
			return Type.LIGHT.equals(type);
		}

		public int getNumberOfThreads() {
			return numberOfThreads;
		}

		public void setNumberOfThreads(int numberOfThreads) {
			this.numberOfThreads = numberOfThreads;
		}

		public boolean isReplace() {
			return replace;
		}

		public void setReplace(boolean replace) {
			this.replace = replace;
		}

		/**
		 * Add is the negation of replace, so exactly one of the two holds.
		 */
		public boolean isAdd() {
			return ! isReplace();
		}

		@Override
		public String toString() {
			return "ConversionParams [" + (type != null ? "type=" + type + ", " : "")
					+ "numberOfThreads=" + numberOfThreads + ", replace=" + replace
					+ "]";
		}

	}

	public ApplicationEventPublisher getEventPublisher() {
		return publisher;
	}

	public RecapConverterTaskElementService getTaskElementService() {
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

	/**
	 * Returns null instead of throwing when no task is set.
	 */
	public String getTaskId() {
		return Optional.ofNullable(task).map(Task::getId).orElse(null);
	}

	public TaskContext getTaskContext() {
		return taskContext;
	}

	public ThreadInterruptionHelper.ThrowerForInterruption getInterruptionThrower() {
		return interruptionThrower;
	}

	public Project getProject() {
		return projectAnalyzerContext.getProject();
	}

	public Path getProjectPath() {
		return projectAnalyzerContext.getProjectPath();
	}

	/**
	 * Resolved by the IO service from the analyzer's project path and the project's folder path.
	 */
	public Path projectPath() {
		return ioService.plantviewPath(getProjectPath(), getProject().getFolderPath());
	}

	public String getPartitionKey() {
		return projectAnalyzerContext.getPartitionKey();
	}

	public ConversionParams getConversionParams() {
		return conversionParams;
	}

	public boolean isHeavy() {
		return conversionParams.isHeavy();
	}

	public boolean isMedium() {
		return conversionParams.isMedium();
	}

	public boolean isLight() {
		return conversionParams.isLight();
	}

	public int getNumberOfThreads() {
		return conversionParams.getNumberOfThreads();
	}

	/**
	 * The IO service and publisher are read from projectAnalyzerContext, so a null analyzer
	 * context throws NullPointerException here.
	 */
	public RecapConverterContext(
			Task task,
			AnalyzerContext projectAnalyzerContext,
			ConversionParams conversionParams,
			RecapConverterTaskElementService taskElementService,
			DecapExecHandler decapExecHandler,
			I18nMessages messageSource) {
		super();
		this.task = task;
		this.projectAnalyzerContext = projectAnalyzerContext;
		this.conversionParams = conversionParams;
		this.ioService = projectAnalyzerContext.getIOService();
		this.taskElementService = taskElementService;
		this.publisher = projectAnalyzerContext.getEventPublisher();
		this.decapExecHandler = decapExecHandler;
		this.messageSource = messageSource;
		// logId equals the task id, or null when there is no task.
		this.logId = Optional.ofNullable(getTaskId()).orElse(null);
	}

	/**
	 * getType() must be set, or name() throws. The thrower built from taskContext is what
	 * getInterruptionThrower later returns.
	 */
	public void startContext(TaskContext taskContext) {
		this.taskContext = taskContext;
		this.interruptionThrower = new ThreadInterruptionThrower(taskContext);
		this.audit = new AuditRecapConverter();
		this.audit.setAccountId(getPartitionKey());
		this.audit.setProjectId(getProject().getId());
		this.audit.setStartTime(task.getStartDate());
		this.audit.setTaskId(task.getId());
		this.audit.setTaskState(task.getState().name());
		this.audit.setMode(conversionParams.getType().name());
		this.publisher.publishEvent(AuditRecapConverterStartEvent.buildEvent(this, audit));
	}

	public void closeContext() {
		// The end event is published before the audit record is filled with the task's end date,
		// state and message. The audit end event follows those updates.
		publisher.publishEvent(RecapConverterEndEvent.of(this, getPartitionKey(), getProject().getId()));
		this.audit.setEndTime(task.getEndDate());
		this.audit.setTaskState(task.getState().name());
		this.audit.setError(task.getMessage());
		this.publisher.publishEvent(AuditRecapConverterEndEvent.buildEvent(this, audit));
	}

	/**
	 * Never returns null: before any load, an empty list is stored and returned.
	 */
	public List<RecapConverterTaskElement> taskElements() {
		if (taskElements == null) {
			taskElements = new ArrayList<>();
		}
		return taskElements;
	}

	/**
	 * Replaces any earlier element list with new elements sorted by scene name. Collectors.toMap
	 * throws IllegalStateException if two scenes share an id, so scene ids must be unique.
	 */
	public void loadTaskElement(List<RecapScene> scenesToConvert) {
		taskElements = scenesToConvert.stream()
				.map(rs -> RecapConverterTaskElement.fromRecapScene(task.getId(), task.getProjectId(), rs))
				.sorted(bySceneName())
				.collect(Collectors.toList());
		sceneMap = scenesToConvert.stream()
				.collect(Collectors.toMap(RecapScene::getId, Function.identity()));
	}

	/**
	 * If this runs before loadTaskElement, it caches contexts for an empty list, and later loads
	 * do not replace that cache.
	 */
	public List<RecapConverterTaskElementContext> taskElementsContext() {
		if (taskElementContextList == null) {
			taskElementContextList = taskElements().stream()
					.map(te -> new RecapConverterTaskElementContext(this, te, sceneMap.get(te.getSceneId())))
					.collect(Collectors.toList());
		}
		return taskElementContextList;
	}

	/**
	 * Linear scan comparing ids with equals; returns an empty Optional when no element matches.
	 */
	public Optional<RecapConverterTaskElementContext> findTaskElementContext(RecapConverterTaskElementId id) {
		return taskElementsContext().stream().filter(tecx -> tecx.getElement().getId().equals(id)).findFirst();
	}

	public void insertTaskElements() {
		taskElementService.insertTaskElements(taskElements());
	}

	/**
	 * Counts FAILED elements; an element whose state is null makes equals throw
	 * NullPointerException.
	 */
	public long countElementsInError() {
		return taskElements().stream()
				.filter(e -> e.getState().equals(TaskElement.State.FAILED))
				.count();
	}

	/**
	 * Runs the analyzer's project import and returns the same analyzer context instance.
	 */
	public AnalyzerContext runProjectAnalyzer() {
		projectAnalyzerContext.importProjectPath();
		return projectAnalyzerContext;
	}

	public List<BucketElement> projectElements() {
		return projectAnalyzerContext.getBucketElementsToAdd();
	}

	public DecapExecHandler decapExecHandler() {
		return decapExecHandler;
	}

	public String logId() {
		return logId;
	}

	/**
	 * Mutates the snapshot in place and returns it. Processor fields and the audit copy are added
	 * only when the element is found and currently has a processor. For a processor named Foo, the
	 * key is lbl.recap.converter.task.element.processor.Foo, with the ".other" key passed as the
	 * alternative.
	 */
	public TaskElementSnapshot<RecapConverterTaskElement> enhanceWorkingTakElementSnapshot(TaskElementSnapshot<RecapConverterTaskElement> snapshot) {

		Optional<RecapConverterTaskElementContext> elementContextOpt = findTaskElementContext(snapshot.getElement().getId());

		if (elementContextOpt.isPresent()) {

			RecapConverterTaskElementContext elementContext = elementContextOpt.get();

			Optional<String> currentProcessorName = elementContext.getProcessorSimpleName();

			if (currentProcessorName.isPresent()) {
				String processorName = currentProcessorName.get();
				String descriptionCode = "lbl.recap.converter.task.element.processor.".concat(processorName);
				String processorDescription = messageSource.getMessageOrElse(descriptionCode, "lbl.recap.converter.task.element.processor.other");
				snapshot.setProcessor(processorName, processorDescription);

				snapshot.put("copy", elementContext.getAuditElement().auditBuild());
			}
		}
		return snapshot;
	}
}
