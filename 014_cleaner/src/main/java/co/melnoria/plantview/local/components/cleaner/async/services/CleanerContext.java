/*
 * Holds the state of one cleaner run: the element list, a cursor over it, the project location,
 * the restrict flag and the services given by setServices. The engine moves with hasNext and next,
 * then works on the current element through the *CurrentElement methods. These resolve paths with
 * IOService, delete with CleanerProjectService and record progress with CleanerTaskElementService.
 * One AuditCleaner is built at start, filled in at end and published both times. The constructor
 * must be followed by setServices before any method that uses a service, and
 * publishAuditCleanerStart must run before publishAuditCleanerEnd, which reads the audit it
 * created.
 */
package co.melnoria.plantview.local.components.cleaner.async.services;

import co.melnoria.components.auditing.domain.AuditCleaner;
import co.melnoria.plantview.local.components.cleaner.domain.CleanerTaskElement;
import co.melnoria.plantview.local.components.cleaner.events.AuditCleanerEndEvent;
import co.melnoria.plantview.local.components.cleaner.events.AuditCleanerStartEvent;
import co.melnoria.plantview.local.components.cleaner.services.CleanerProjectService;
import co.melnoria.plantview.local.components.cleaner.services.CleanerTaskElementService;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;

public class CleanerContext {

    protected List<CleanerTaskElement> cleanerTaskElements;
    protected CleanerProjectService cleanerProjectService;
    protected CleanerTaskElementService taskElementService;
    protected IOService ioService;

    protected Path projectPath;

    protected Project project;

    protected boolean restrict;

    protected ApplicationEventPublisher publisher;

    protected AuditCleaner audit;

    protected String partitionKey;

    /**
     * One-based cursor: 0 means no element has been taken yet, and a value k points at list index
     * k-1. With 3 elements, three calls to next give 1, 2 and 3.
     */
    protected int currentIndex = 0;

    public int currentIndex() {
        return currentIndex;
    }

    /**
     * After rewind, currentElement throws until next is called again.
     */
    public void rewind() {
        currentIndex = 0;
    }

    public boolean hasNext() {
        // Same as currentIndex < size. With 3 elements and the cursor at 3, this is 4 <= 3, which
        // is false.
        return (currentIndex + 1) <= cleanerTaskElements.size();
    }

    public CleanerTaskElement next() {

        // Throws once the cursor is on the last element, so call hasNext first.
        if (currentIndex >= cleanerTaskElements.size()) {
            throw new NoSuchElementException();
        }

        currentIndex++;

        return currentElement();
    }

    public CleanerTaskElement currentElement() {

        // Throws when the cursor is 0, before the first next or after rewind, and when it has run
        // past the list.
        if (!(currentIndex >= 1 && currentIndex <= cleanerTaskElements.size())) {
            throw new NoSuchElementException();
        }

        return cleanerTaskElements.get(currentIndex - 1);
    }

    public List<CleanerTaskElement> getCleanerTaskElements() {
        // Returns the same list object the context was built with, not a copy.
        return cleanerTaskElements;
    }


    public void setServices(IOService ioService, CleanerProjectService projectService, CleanerTaskElementService taskElementService, ApplicationEventPublisher publisher) {
        this.ioService = ioService;
        this.cleanerProjectService = projectService;
        this.taskElementService = taskElementService;
        this.publisher = publisher;
    }

    public CleanerContext(String partitionKey, Path projectPath, Project project, boolean restrict, List<CleanerTaskElement> cleanerTaskElements) {
        this.projectPath = projectPath;
        this.project = project;
        this.cleanerTaskElements = cleanerTaskElements;
        this.partitionKey = partitionKey;
        this.restrict = restrict;
    }

    public String prettyPrintCurrentElement() {

        return prettyPrint(currentElement());
    }

    /**
     * Builds groupKey|bucketHash|bucketElementHash, using the element's id, which
     * CleanerTaskElement creates in its constructor.
     */
    public String prettyPrint(CleanerTaskElement element) {

        StringBuilder builder = new StringBuilder();

        builder.append(element.getGroupKey());
        builder.append("|");
        builder.append(element.getId().getBucketHash());
        builder.append("|");
        builder.append(element.getId().getBucketElementHash());

        return builder.toString();

    }

    public Path resolveCurrentElementFile() {
        return resolveElementFile(currentElement());
    }

    public Path resolveElementFile(CleanerTaskElement ftElement) {

        return ioService.elementPath(projectPath, project, ftElement.getBucketElement());
    }

    public Path resolveElementFolder(CleanerTaskElement ftElement) {

        return ioService.bucketPath(projectPath, project, ftElement.getBucketElement().getBucket());
    }

    public Path resolveSourceFolder(CleanerTaskElement ftElement) {

        return ioService.elementPath(projectPath, project, ftElement.getBucketElement());
    }

    public Long readCurrentElementFileSize() throws IOException {

        // Total disk usage the IOService reports for the current element; I/O failures come back
        // as IOException.
        return ioService.elementFullDiskUsage(projectPath, project, currentElement().getBucketElement());
    }

    public void deleteCurrentElement() {

        // Passes the run's partition key and restrict flag, so the deletion follows the same
        // restriction recorded in the audit.
        cleanerProjectService.deleteBucketElement(partitionKey, project, currentElement().getBucketElement(), projectPath, restrict);
    }

    public void updateCurrentElement() {
        taskElementService.updateTaskElement(currentElement());
    }

    public void startCurrentElement() {
        taskElementService.startTaskElement(currentElement());
    }

    public void endCurrentElement() {
        taskElementService.endTaskElement(currentElement());
    }

    public boolean hasElementsInError() {
        // Scans the whole list, not just the elements the cursor has passed. Each element needs a
        // non-null state, or equals throws NullPointerException.
        return cleanerTaskElements.stream().anyMatch(fe -> fe.getState().equals(TaskElement.State.FAILED));
    }

    public long countElementsInError() {
        return cleanerTaskElements.stream().filter(fe -> fe.getState().equals(TaskElement.State.FAILED)).count();
    }

    public List<CleanerTaskElement> elementsInError() {
        return cleanerTaskElements.stream().filter(fe -> fe.getState().equals(TaskElement.State.FAILED)).collect(Collectors.toList());
    }

    public void publishAuditCleanerStart(Task task) {

        // A new audit replaces any earlier one. The task state and element total are taken from
        // the moment of the call.
        audit = new AuditCleaner();
        audit.setAccountId(partitionKey);
        audit.setProjectId(project.getId());
        audit.setStartTime(task.getStartDate());
        audit.setDeleteRestrict(restrict);
        audit.setTaskId(task.getId());
        audit.setTaskState(task.getState().name());
        audit.setTotalElements(cleanerTaskElements.size());
        publisher.publishEvent(AuditCleanerStartEvent.buildEvent(this, audit));
    }

    public void publishAuditCleanerEnd(Task task) {

        audit.setEndTime(task.getEndDate());
        audit.setTaskState(task.getState().name());
        // The long count is cast to int for the audit field.
        audit.setTotalErrors((int) countElementsInError());


        List<CleanerTaskElement> elementsInError = elementsInError();

        // When no element failed, errors stays unset on the audit.
        if (elementsInError.size() > 0) {

            StringBuilder builder = new StringBuilder();

            CleanerTaskElement element;

            for (int i = 0; i < elementsInError.size(); i++) {

                element = elementsInError.get(i);

                // Puts a newline only between entries, so two failures give "b1/e1 -> m1\nb2/e2 ->
                // m2" with no trailing newline.
                if (i > 0) {
                    builder.append("\n");
                }

                builder.append(element.getBucketElement().getId().getBucketHash());
                builder.append("/");
                builder.append(element.getBucketElement().getId().getHash());

                builder.append(" -> ");
                builder.append(element.getMessage());
            }

            audit.setErrors(builder.toString());
        }

        publisher.publishEvent(AuditCleanerEndEvent.buildEvent(this, audit));
    }


}
