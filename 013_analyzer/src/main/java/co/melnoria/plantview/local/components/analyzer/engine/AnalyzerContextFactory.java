/*
 * Creates AnalyzerContext instances and hands each one the Spring-injected services through
 * setServices, so contexts built here have their services already set. newContext is the full
 * form. The fast variants create a context with no task, with contextComplete set to false and
 * with default analysis options. Because contextComplete is false, importing with a fast context
 * skips the symlink and Navis coordinate binders. Their snapshot is either MetadataSnapshot.EMPTY
 * or one loaded from the project service by partition key and project id.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerProjectService;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerTaskElementService;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
import co.melnoria.plantview.local.components.io.mimetype.detector.DetectorRegistry;
import co.melnoria.plantview.local.components.io.mimetype.factory.BucketElementBuilder;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class AnalyzerContextFactory
{
    @Autowired
    private ApplicationEventPublisher publisher;
    @Autowired
    private BucketElementBuilder bucketElementBuilder;
    @Autowired
    private DetectorRegistry detectorRegistry;
    @Autowired
    private AnalyzerTaskElementService taskElementService;
    @Autowired
    private AnalyzerProjectService projectService;
    @Autowired
    private IOService ioService;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    @Qualifier("i18nMessages")
    private I18nMessages messages;

    public AnalyzerContextFactory()
    {
    }

    /**
     * Never queries the project service; the context starts from the empty snapshot, so nothing
     * imported can match an existing element.
     */
    public AnalyzerContext fastWithEmtpySnapshot(Project project, Path projectPath, String partitionKey)
    {
        return fast(project, projectPath, partitionKey, false);
    }

    public AnalyzerContext fastWithSnapshot(Project project, Path projectPath, String partitionKey)
    {
        return this.fast(project, projectPath, partitionKey, true);
    }

    /**
     * The snapshot is loaded only when loadSnapshot is true; otherwise the EMPTY constant is used.
     */
    public AnalyzerContext fast(Project project, Path projectPath, String partitionKey, boolean loadSnapshot)
    {
        MetadataSnapshot snapshot = MetadataSnapshot.EMPTY;
        if (loadSnapshot)
            snapshot = projectService.buildEngineProjectSnapshot(partitionKey, project.getId());
        return this.fast(project, projectPath, partitionKey, snapshot);
    }

    /**
     * Passes a null task, so code that reads the context's task must not assume one is set for
     * fast contexts.
     */
    public AnalyzerContext fast(Project project, Path projectPath, String partitionKey, MetadataSnapshot projectSnapshot)
    {
        return newContext(null, project, projectPath, partitionKey, projectSnapshot, false, AnalysisOptions.withDefaults());
    }

    public AnalyzerContext newContext(Task task, Project project, Path projectPath, String partitionKey,
                                      MetadataSnapshot projectSnapshot, boolean contextComplete, AnalysisOptions analysisOptions)
    {
        AnalyzerContext context = new AnalyzerContext(task, project, projectPath, partitionKey, projectSnapshot, contextComplete, analysisOptions);
        // Every service is attached here, so a context created with new outside this factory lacks
        // them unless setServices is called.
        context.setServices(projectService, taskElementService, ioService, messages, objectMapper, detectorRegistry, bucketElementBuilder, publisher);
        return context;
    }
}
