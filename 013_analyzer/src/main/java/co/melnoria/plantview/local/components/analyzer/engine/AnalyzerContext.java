/*
 * Scans a project folder and turns what it finds into analyzer task elements. Each subfolder
 * becomes a bucket, and each entry inside it is detected by mime type, matched against the
 * metadata snapshot, and queued for insert or update; anything else is kept as unknown. The import
 * ends, on success or failure, by running the symlink and Navis coordinate binders when the
 * context is complete. loadTaskElement then turns the queued lists into sorted INSERT, UPDATE and
 * DELETE task elements, so call importProjectPath first and loadTaskElement before the task
 * element accessors.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.components.string.StringComparators;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;
import co.melnoria.tasks.domain.util.TaskElementSnapshot;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyzerContext extends AbstractAnalyzerContext
{
    protected static final Logger logger = LoggerFactory.getLogger(AnalyzerContext.class);


    public AnalyzerContext(Task task, Project project, Path projectPath, String partitionKey,
                           MetadataSnapshot projectSnapshot, boolean contextComplete, AnalysisOptions analysisOptions)
    {
        super(task, project, projectPath, partitionKey, projectSnapshot, contextComplete, analysisOptions);
    }


    public List<AnalyzerTaskElement> taskElements()
    {
        return taskElements;
    }

    /**
     * The wrappers are built once on first call and then reused, so call this only after
     * loadTaskElement has filled the list it wraps.
     */
    public List<AnalyzerTaskElementContext> taskElementsContext()
    {
        if (taskElementContextList == null)
            taskElementContextList = taskElements().stream()
                    .map(te -> new AnalyzerTaskElementContext(this, te)).collect(Collectors.toList());
        return taskElementContextList;
    }

    /**
     * Returns the first wrapper whose element id equals the given id, or an empty Optional when
     * none matches.
     */
    public Optional<AnalyzerTaskElementContext> findTaskElementContext(TaskElementId id)
    {
        return taskElementsContext().stream().filter(tecx -> tecx.getElement().getId().equals(id)).findFirst();
    }

    public void insertTaskElements()
    {
        taskElementService.insertTaskElements(taskElements());
    }

    /**
     * Counts only elements in the FAILED state.
     */
    public long countElementsInError()
    {
        return taskElements().stream().filter(e -> e.getState().equals(TaskElement.State.FAILED)).count();
    }

    /**
     * Starts from a new list on each call. A complete analysis uses the import's update list, plus
     * DELETE entries when missing elements are to be deleted. Otherwise only the extra updates
     * queued by the Navis coordinate binder are used. New elements are added as INSERT in both
     * cases.
     */
    public List<AnalyzerTaskElement> loadTaskElement()
    {
        taskElements = new ArrayList<>();
        if (isAnalysisComplete())
        {
            if (isAnalysisDeleteMissing())
            {
                // Import calls findAndRemove on the snapshot for each matched element, so this
                // reads whatever non-excluded snapshot elements remain after import.
                List<BucketElement> toDelete = projectSnapshot.listBucketElementNotExcluded();
                taskElements.addAll(buildAnalyzerTaskElement(toDelete, AnalyzerTaskElement.Action.DELETE));
            }
            taskElements.addAll(buildAnalyzerTaskElement(bucketElementsToUpdate, AnalyzerTaskElement.Action.UPDATE));
        }
        else
        {
            taskElements.addAll(buildAnalyzerTaskElement(additionalBucketElementsToUpdate, AnalyzerTaskElement.Action.UPDATE));
        }
        taskElements.addAll(buildAnalyzerTaskElement(bucketElementsToAdd, AnalyzerTaskElement.Action.INSERT));

        // Natural sorting of the tasks
        Collections.sort(taskElements, (first, second) ->
        {
            if (first.getId().getBucketElementHash().equals(second.getId().getBucketElementHash()))
                return StringComparators.getNaturalComparator().compare(first.getId().getBucketHash(), second.getId().getBucketHash());
            return StringComparators.getNaturalComparator().compare(first.getId().getBucketElementHash(), second.getId().getBucketElementHash());
        });
        return taskElements;
    }

    /**
     * Each task element gets the task id and the given action, plus the action info and exclusion
     * ids found under the bucket element's id, such as SCAN_COORDS set by
     * ElementNavisCoordsBinder.
     */
    private List<AnalyzerTaskElement> buildAnalyzerTaskElement(List<BucketElement> bucketElements,
                                                               AnalyzerTaskElement.Action action)
    {
        return bucketElements.stream().map(be ->
        {
            AnalyzerTaskElement taskElement = AnalyzerTaskElement.fromBucketElement(task.getId(), be, action);
            taskElement.setActionInfo(actionInfos.get(be.getId()));
            taskElement.setExclusionIdsList(bucketElementExclusionsToAdd.get(be.getId()));
            return taskElement;
        }).collect(Collectors.toList());
    }

    public AnalyzerContext importProjectPath()
    {
        return importProjectPath(logger);
    }

    /**
     * Returns this for chaining. Any Throwable from listing or importing is rethrown wrapped with
     * the project path.
     */
    public AnalyzerContext importProjectPath(Logger logger)
    {
        try (DirectoryStream<Path> bucketPaths = projectPathDirectoryStream())
        {
            for (Path bucketPath : bucketPaths)
            {
                if (Files.isDirectory(bucketPath))
                    importBucketPath(logger, bucketPath);
                else
                {
                    info(logger, "UNKNOWN file '{}'", bucketPath);
                    unknowns.add(bucketPath);
                }
            }
        }
        catch (Throwable e)
        {
            throw AnalyzerExceptionFactory.wrapException("Project path '" + projectPath() + "'", e);
        }
        finally
        {
            // Runs in finally, so the binders also run on a partially imported state before the
            // wrapped exception propagates.
            finalizeImportProject();
        }
        return this;
    }

    protected void importBucketPath(Logger logger, Path bucketPath)
    {
        Bucket currentBucket = bucketElementBuilder.buildBucket(project.getId(), bucketPath, Bucket.Type.MIME);
        // Holds the entry being imported, so a failure can be reported against that entry rather
        // than only against the bucket.
        Path elementPath = null;
        try (DirectoryStream<Path> bucketElementPaths = Files.newDirectoryStream(bucketPath))
        {
            info(logger, "Start folder '{}'", bucketPath);
            for (Path bucketElementPath : bucketElementPaths)
            {
                elementPath = bucketElementPath;
                importBucketElementPath(logger, currentBucket, bucketElementPath);
            }
        }
        catch (Throwable e)
        {
            // A null value means the failure happened before any entry was reached, for example
            // while opening the folder, so the bucket path is reported instead.
            if (elementPath != null)
                throw AnalyzerExceptionFactory.contextElementException(elementPath, e);
            else
                throw AnalyzerExceptionFactory.wrapException("Project path '" + projectPath() + "', bucket path '" + bucketPath + "'", e);
        }
        finally
        {
            info(logger, "End folder '{}'", bucketPath);
        }
    }

    /**
     * Returns true only when the entry was imported. The five asset types listed are skipped
     * without being recorded as unknown, and only entries with no detected type go to unknowns.
     */
    protected boolean importBucketElementPath(Logger logger, Bucket bucket, Path bucketElementPath)
    {
        Optional<MimeTypes> mimeTypes = detectorRegistry.detect(bucketElementPath);
        if (mimeTypes.isPresent())
        {
            switch (mimeTypes.get())
            {
                case CPANO_ASSET:
                case SCALYPSO_ASSET:
                case RECAP_ASSET:
                case PVZ_ASSET:
                case VPZ_ASSET:
                    return false;
                default:
                    importBucketElement(logger, bucket, bucketElementPath, mimeTypes.get());
                    return true;
            }
        }
        else
        {
            info(logger, "UNKNOWN path '{}'", bucketElementPath);
            unknowns.add(bucketElementPath);
            return false;
        }
    }

    /**
     * A snapshot match makes the new element an update and records the matched old one as found;
     * with no match it is queued as an insert.
     */
    protected void importBucketElement(Logger logger, Bucket newBucket, Path bucketElementPath, MimeTypes type)
    {
        BucketElement newElement = bucketElementBuilder.buildBucketElement(newBucket, bucketElementPath, type, contextComplete);

        Optional<BucketElement> oldElement = projectSnapshot.findAndRemove(newElement);
        if (oldElement.isPresent())
        {
            BucketElement existingElement = oldElement.get();
            // For TRUVIEW the old element's tiles are filled only when missing, while RECAP always
            // takes the new tiles and thumbnail, even null ones.
            if (MimeTypes.TRUVIEW.is(existingElement))
            {
                if (existingElement.getTiles() == null && newElement.getTiles() != null)
                    existingElement.setTiles(newElement.getTiles());
            }
            else if (MimeTypes.RECAP.is(existingElement))
            {
                existingElement.setTiles(newElement.getTiles());
                existingElement.setThumbnail(newElement.getThumbnail());
            }

            existingBucketElementsFound.add(existingElement);
            bucketElementsToUpdate.add(newElement);
            // Updates are logged only in a complete analysis, but inserts are always logged.
            if (isAnalysisComplete())
                info(logger, "UPDATE {}", newElement);
        }
        else
        {
            bucketElementsToAdd.add(newElement);
            info(logger, "INSERT {}", newElement);
        }
        // Buckets
        Optional<Bucket> oldBucket = projectSnapshot.findAndRemove(newBucket);
        if (!oldBucket.isPresent())
            bucketsToAdd.add(newBucket);
    }

    private void finalizeImportProject()
    {
        // Symlinks are bound before Navis coordinates, and both run only for a complete context.
        if (contextComplete)
        {
            // Finalize Symlink
            ElementSymlinkBinder.build(this, logger).bind();
            ElementNavisCoordsBinder.build(this, logger).bind();
        }
    }

    /**
     * Returns the same snapshot, adding a processor name and description only when a matching
     * element context exists and reports a processor name.
     */
    public TaskElementSnapshot<AnalyzerTaskElement> enhanceWorkingTakElementSnapshot(TaskElementSnapshot<AnalyzerTaskElement> snapshot)
    {
        Optional<AnalyzerTaskElementContext> elementContextOpt = findTaskElementContext(snapshot.getElement().getId());
        if (elementContextOpt.isPresent()){
            AnalyzerTaskElementContext elementContext = elementContextOpt.get();
            Optional<String> currentProcessorName = elementContext.getProcessorSimpleName();
            if (currentProcessorName.isPresent()){
                String processorName = currentProcessorName.get();
                // A processor named Foo gives the code lbl.analyzer.task.element.processor.Foo,
                // with the "other" key passed as the fallback.
                String descriptionCode = "lbl.analyzer.task.element.processor.".concat(processorName);
                String processorDescription = messageSource.getMessageOrElse(descriptionCode, "lbl.analyzer.task.element.processor.other");
                snapshot.setProcessor(processorName, processorDescription);
            }
        }
        return snapshot;
    }
}
