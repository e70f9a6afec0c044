/*
 * Abstract per-run state for analysing one project within one task: the constructor stores the
 * task, project, paths, partition key, metadata snapshot and options, and setServices injects the
 * collaborators. setServices must run before startContext, because startContext publishes through
 * the event publisher, and startContext must run before closeContext, because it creates the audit
 * record that closeContext completes. Subclasses fill the protected lists of found, updated, added
 * and unknown elements, which the getters expose, most of them as copies. Path and plugin-folder
 * work is passed on to IOService, and the build methods create the support contexts for each image
 * tool from the same service, path and project.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.components.auditing.domain.AuditAnalyzer;
import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ThreadInterruptionThrower;
import co.melnoria.plantview.local.components.analyzer.events.AnalyzerEndEvent;
import co.melnoria.plantview.local.components.analyzer.events.AuditAnalyzerEndEvent;
import co.melnoria.plantview.local.components.analyzer.events.AuditAnalyzerStartEvent;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerProjectService;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerTaskElementService;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
import co.melnoria.plantview.local.components.analyzer.support.Cube2EquiContext;
import co.melnoria.plantview.local.components.analyzer.support.CubeTileContext;
import co.melnoria.plantview.local.components.analyzer.support.Equi2CubicContext;
import co.melnoria.plantview.local.components.analyzer.support.FillTo2x1Context;
import co.melnoria.plantview.local.components.analyzer.support.Pdf2ImageContext;
import co.melnoria.plantview.local.components.analyzer.support.ScalypsoTo2x1Context;
import co.melnoria.plantview.local.components.analyzer.support.ThumblerContext;
import co.melnoria.plantview.local.components.analyzer.support.ZoomifyTilesContext;
import co.melnoria.plantview.local.components.io.mimetype.detector.DetectorRegistry;
import co.melnoria.plantview.local.components.io.mimetype.factory.BucketElementBuilder;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.context.ApplicationEventPublisher;

public abstract class AbstractAnalyzerContext extends ContextBase{

	/**
	 * Null until setServices runs; startContext and closeContext publish every event through it.
	 */
	protected ApplicationEventPublisher publisher;
	public ApplicationEventPublisher getEventPublisher() {
		return publisher;
	}

	protected List<BucketElement> existingBucketElementsFound = new ArrayList<>();
	/**
	 * Returns a new list each call, so callers cannot change the context's contents.
	 */
	public List<BucketElement> getExistingBucketElementsFound() {
		return new ArrayList<>(existingBucketElementsFound);
	}
	/**
	 * Collectors.toMap throws IllegalStateException when two elements share an id, and a new map
	 * is built on every call.
	 */
	public Map<BaseBucketElement.BucketElementId, BucketElement> getExistingBucketElementsFoundMap(){
		return existingBucketElementsFound.stream()
		.collect(Collectors.toMap(BucketElement::getId, Function.identity()));
	}

	protected List<BucketElement> bucketElementsToUpdate  = new ArrayList<>();
	public List<BucketElement> getBucketElementsToUpdate() {
		return new ArrayList<>(bucketElementsToUpdate);
	}
	/**
	 * Keeps the elements that the metadata snapshot marks as excluded; projectSnapshot must be
	 * non-null.
	 */
	public List<BucketElement> getBucketElementsToUpdateExcluded() {
		return bucketElementsToUpdate.stream()
		.filter(be->projectSnapshot.isExcluded(be.getId()))
		.collect(Collectors.toList());
	}
	public Map<BaseBucketElement.BucketElementId, BucketElement> getBucketElementsToUpdateMap(){
		return bucketElementsToUpdate.stream()
		.collect(Collectors.toMap(BucketElement::getId, Function.identity()));
	}
	
	protected List<BucketElement> additionalBucketElementsToUpdate  = new ArrayList<>();
	
	protected List<BucketElement> bucketElementsToAdd = new ArrayList<>();
	public List<BucketElement> getBucketElementsToAdd() {
		return new ArrayList<>(bucketElementsToAdd);
	}
	
	/**
	 * Exclusion ids to add, keyed by element id; getBucketElementExclusion returns null, not an
	 * empty list, for an id with no entry.
	 */
	protected Map<BaseBucketElement.BucketElementId,List<String>> bucketElementExclusionsToAdd = new HashMap<>();
	
	protected Map<BaseBucketElement.BucketElementId, AnalyzerTaskElement.ActionInfo> actionInfos = new HashMap<>();
	
	public List<String> getBucketElementExclusion(BaseBucketElement.BucketElementId id){
		return bucketElementExclusionsToAdd.get(id);
	}

	protected List<Bucket> bucketsToAdd = new ArrayList<>();
	
	protected List<Path> unknowns = new ArrayList<>();
	/**
	 * Unlike the other getters this returns the live list, so a caller's changes alter the
	 * context's state.
	 */
	public List<Path> getUnknowns() {
		return unknowns;
	}
	
	protected List<AnalyzerTaskElement> taskElements = new ArrayList<>();

	/**
	 * Not initialised here; it stays null until a subclass assigns it.
	 */
	protected List<AnalyzerTaskElementContext> taskElementContextList;
	
	protected AnalyzerTaskElementService taskElementService;
	public AnalyzerTaskElementService getTaskElementService() {
		return taskElementService;
	}
	
	protected AnalyzerProjectService projectService;
	public AnalyzerProjectService getProjectService() {
		return projectService;
	}
	
	protected IOService ioService;
	public IOService getIOService() {
		return ioService;
	}
	
	protected I18nMessages messageSource;
	public I18nMessages getMessageSource() {
		return messageSource;
	}
	
	protected ObjectMapper objectMapper;
	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	protected Task task;
	public Task getTask() {
		return task;
	}
	/**
	 * Null-safe: yields null when no task is set instead of throwing.
	 */
	public String getTaskId() {
		return Optional.ofNullable(task).map(Task::getId).orElse(null);
	}
	
	protected TaskContext taskContext;
	public TaskContext getTaskContext() {
		return taskContext;
	}

	protected ThreadInterruptionThrower interruptionThrower;
	public ThreadInterruptionHelper.ThrowerForInterruption getInterruptionThrower() {
		return interruptionThrower;
	}

	protected Project project;
	public Project getProject() {
		return project;
	}

	protected Path projectPath;
	public Path getProjectPath() {
		return projectPath;
	}

	/**
	 * True only when both complete and deleteMissing are set; for example complete=false with
	 * deleteMissing=true gives false.
	 */
	public boolean isAnalysisDeleteMissing() {
		return analysisOptions.doDeleteMissing();
	}
	
	public boolean notAnalysisDeleteMissing() {
		return !isAnalysisDeleteMissing();
	}

	/**
	 * Same rule as delete-missing: the clean flag counts only when the analysis is complete.
	 */
	public boolean isAnalysisCleanPluginFolder() {
		return analysisOptions.doCleanPluginFolder();
	}

	public boolean notAnalysisCleanPluginFolder() {
		return !isAnalysisCleanPluginFolder();
	}

	public boolean isAnalysisComplete() {
		return analysisOptions.isComplete();
	}
	
	public boolean notAnalysisComplete() {
		return !isAnalysisComplete();
	}
	
	/**
	 * Plain negation of the scanModule option; unlike the two above it does not depend on
	 * complete.
	 */
	public boolean isScanModuleMissing() {
		return !analysisOptions.isScanModule();
	}

	protected String partitionKey;
	public String getPartitionKey() {
		return partitionKey;
	}

	protected MetadataSnapshot projectSnapshot;
	public boolean isLocalOwnerEditor() {
		return projectSnapshot.isLocalOwnerEditor();
	}

	public boolean notLocalOwnerEditor() {
		return !isLocalOwnerEditor();
	}
	
	protected DetectorRegistry detectorRegistry;
	protected BucketElementBuilder bucketElementBuilder;

	/**
	 * Comes from the options, where it defaults to 1.
	 */
	public int getNumberOfThreads() {
		return analysisOptions.getNumberOfThreads();
	}
	
	protected boolean contextComplete;
	
	protected AnalysisOptions analysisOptions;
	public AnalysisOptions getAnalysisOptions() {
		return analysisOptions;
	}
	
	/**
	 * Must run before startContext and before any path, plugin-folder or build method, since those
	 * read ioService or publisher.
	 */
	public void setServices(AnalyzerProjectService projectService,AnalyzerTaskElementService taskElementService,
			IOService ioService,I18nMessages messageSource,ObjectMapper objectMapper,
			DetectorRegistry detectorRegistry,BucketElementBuilder bucketElementBuilder,
			ApplicationEventPublisher publisher) {
		this.projectService = projectService;
		this.taskElementService = taskElementService;
		this.ioService = ioService;
		this.messageSource = messageSource;
		this.objectMapper = objectMapper;
		this.detectorRegistry = detectorRegistry;
		this.bucketElementBuilder = bucketElementBuilder;
		this.publisher = publisher;
	}
	
	public AbstractAnalyzerContext(Task task,
			Project project,
			Path projectPath,
			String partitionKey,
			MetadataSnapshot projectSnapshot,
			boolean contextComplete,
			AnalysisOptions analysisOptions) {
		this.task = task;
		this.project = project;
		this.projectPath = projectPath;
		this.partitionKey = partitionKey;
		this.projectSnapshot = projectSnapshot;
		this.contextComplete = contextComplete;
		this.analysisOptions = analysisOptions;
		// Ends up equal to getTaskId(), so logId is the task id, or null when task is null.
		this.logId = Optional.ofNullable(getTaskId()).orElse(null);
	}
	
	/**
	 * Created in startContext and reused by closeContext, so closing without starting throws
	 * NullPointerException.
	 */
	protected AuditAnalyzer audit;
	
	/**
	 * The audit copies the raw option flags (isCleanPluginFolder, isDeleteMissing), not the
	 * combined doXxx values, so it records deleteMissing=true even when complete is false.
	 */
	public void startContext(TaskContext taskContext) {
		this.taskContext = taskContext;
		this.interruptionThrower = new ThreadInterruptionThrower(taskContext);
		this.audit = new AuditAnalyzer();
		audit.setAccountId(partitionKey);
		audit.setCleanPluginFolder(analysisOptions.isCleanPluginFolder());
		audit.setComplete(analysisOptions.isComplete());
		audit.setDeleteMissing(analysisOptions.isDeleteMissing());
		audit.setScanModule(analysisOptions.isScanModule());
		audit.setProjectId(project.getId());
		audit.setStartTime(task.getStartDate());
		audit.setTaskId(task.getId());
		audit.setTaskState(task.getState().name());
		publisher.publishEvent(AuditAnalyzerStartEvent.buildEvent(this,audit));
	}
	
	/**
	 * The analyzer end event is published before the audit is completed; end date, state and
	 * message are read from the task now, so the task should hold its final values before this
	 * call.
	 */
	public void closeContext() {
		publisher.publishEvent(AnalyzerEndEvent.of(this, partitionKey, project.getId()));
		audit.setEndTime(task.getEndDate());
		audit.setTaskState(task.getState().name());
		audit.setError(task.getMessage());
		publisher.publishEvent(AuditAnalyzerEndEvent.buildEvent(this, audit));
	}
	
	/**
	 * Same call as pluginFolderPath() further down; both resolve the folder from the stored
	 * project path and project.
	 */
	public Path getPluginFolderPath() {
		return ioService.pluginService().pluginFolderPath(projectPath, project);
	}
	
	public String getPluginFolderName() {
		return ioService.pluginService().pluginFolderName();
	}
	
	public boolean deletePath(Path path) throws IOException {
		return ioService.deletePath(path);
	}
	
	public void deletePluginFolder() throws IOException {
		ioService.pluginService().deletePluginFolder(projectPath, project);
	}
	
	public boolean allocatePluginFolder() throws IOException {
		return ioService.pluginService().allocatePluginFolderIfNotExists(projectPath, project);
	}
	
	/**
	 * Differs from getProjectPath(): this resolves the project's folder path through IOService,
	 * while the getter returns the stored base path.
	 */
	public Path projectPath() {
		return ioService.plantviewPath(projectPath,project.getFolderPath());
	}
	
	/**
	 * Excludes any entry whose file name equals the plugin folder name, which is read from
	 * ioService each time the filter runs.
	 */
	private DirectoryStream.Filter<Path> projectPathFiler = p->!p
			.getFileName().toString().equals(ioService.pluginService().pluginFolderName());
	/**
	 * The returned DirectoryStream holds an open directory handle, so the caller must close it.
	 */
	public DirectoryStream<Path> projectPathDirectoryStream() throws IOException{
		return ioService.newPlantviewDirectoryStream(projectPath, projectPathFiler, project.getFolderPath());
	}
	
	public Path elementPath(BucketElement bucketElement){
		return ioService.elementPath(projectPath, project, bucketElement);
	}
	
	public Path pluginFolderPath(){
		return ioService.pluginService().pluginFolderPath(projectPath, project);
	}
	
	/**
	 * Joins the tile and thumbnail paths of the elements to add and of the existing found ones;
	 * the filter drops elements with neither, so the flatMap never sees both null, and the set
	 * removes duplicates, e.g. an element with tiles only adds one string.
	 */
	public Set<String> validPluginFolderPathFromImported(){
		return Stream.concat(bucketElementsToAdd.stream(), existingBucketElementsFound.stream())
		.filter(be->be.getTiles()!=null || be.getThumbnail()!=null)
		.flatMap(be->{
			String tiles = be.getTiles()!=null?
				ioService.pluginService().tilesPath(projectPath, project, be).toString():null;
			String thumb = be.getThumbnail()!=null?
				ioService.pluginService().thumbnailPath(projectPath, project, be).toString():null;
			if(tiles!=null && thumb!=null)return Stream.of(tiles,thumb);
			else if(tiles!=null)return Stream.of(tiles);
			else return Stream.of(thumb);
		})
		.collect(Collectors.toSet());
	}

	/**
	 * Each build method returns a new context sharing this context's ioService, project path and
	 * project.
	 */
	public CubeTileContext buildCubeTileContext(){
		return new CubeTileContext(ioService, getProjectPath(), project);
	}
	
	public Cube2EquiContext buildCube2EquiContext(){
		return new Cube2EquiContext(ioService, getProjectPath(), project);
	}
	
	public Equi2CubicContext buildEqui2CubicContext(){
		return new Equi2CubicContext(ioService, getProjectPath(), project);
	}
	
	public ScalypsoTo2x1Context buildScalypsoTo2x1Context(){
		return new ScalypsoTo2x1Context(ioService, getProjectPath(), project);
	}
	
	public FillTo2x1Context buildFillTo2x1Context(){
		return new FillTo2x1Context(ioService, getProjectPath(), project);
	}
	
	public Pdf2ImageContext buildPdf2ImageContext(){
		return new Pdf2ImageContext(ioService, getProjectPath(), project);
	}	

	public ZoomifyTilesContext buildZoomifyTilesContext(){
		return new ZoomifyTilesContext(ioService, getProjectPath(), project);
	}
	
	public ThumblerContext buildThumblerContext(){
		return new ThumblerContext(ioService, getProjectPath(), project);
	}
	
	/**
	 * Set by the constructor; isLogActive depends on contextComplete, not on this value.
	 */
	protected String logId;
	public boolean isLogActive() {
		return contextComplete;
	}
	public String logId() {
		return logId;
	}
}
