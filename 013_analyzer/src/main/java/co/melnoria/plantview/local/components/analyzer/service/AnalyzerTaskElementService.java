/*
 * Transactional layer over AnalyzerTaskElementRepository for an analyzer task's element records
 * and local storage elements. The class-level @Transactional wraps every public method in a
 * transaction, and the listing, existence and select methods override it as read-only. Once Spring
 * has injected the repository, it calls afterPropertiesSet, which runs cancelRunning with the
 * current time during bean initialization.
 */
package co.melnoria.plantview.local.components.analyzer.service;

import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.repository.AnalyzerTaskElementRepository;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.tasks.domain.util.TaskElementId;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnalyzerTaskElementService implements InitializingBean {
    @Autowired
    AnalyzerTaskElementRepository taskElementRepository;

    public List<String> listTaskId(String partitionKey, String projectId, boolean onlyUpdates) {
        return taskElementRepository.listTaskId(partitionKey, projectId, onlyUpdates);
    }

    public void insertTaskElements(List<AnalyzerTaskElement> taskElements) {
        // The list goes through BulkStatement.execute. Its callback receives element lists (named
        // chunk) and inserts each one with a single mapper call, all inside this method's
        // transaction.
        BulkStatement.execute(taskElements, chunk -> taskElementRepository.insertTaskElements(chunk));
    }

    public void cancelRunning() {
        // The current time is the end date handed to the mapper statement.
        taskElementRepository.cancelRunning(new Date());
    }

    public void startTaskElement(AnalyzerTaskElement taskElement) {
        taskElementRepository.startTaskElement(taskElement);
    }

    public void updateTaskElement(AnalyzerTaskElement taskElement) {
        taskElementRepository.updateTaskElement(taskElement);
    }

    public void endTaskElement(AnalyzerTaskElement taskElement) {
        taskElementRepository.endTaskElement(taskElement);
    }

    @Transactional(readOnly = true)
    public List<AnalyzerTaskElement> listTaskElement(String taskId) {
        return taskElementRepository.listTaskElement(taskId);
    }

    @Transactional(readOnly = true)
    public void listTaskElement(String taskId, ResultHandler<AnalyzerTaskElement> handler) {
        taskElementRepository.listTaskElement(taskId, handler);
    }

    @Transactional(readOnly = true)
    public List<AnalyzerTaskElement> listTaskElementUpdated(String taskId) {
        return taskElementRepository.listTaskElementUpdated(taskId);
    }

    @Transactional(readOnly = true)
    public void listTaskElementUpdated(String taskId, ResultHandler<AnalyzerTaskElement> handler) {
        taskElementRepository.listTaskElementUpdated(taskId, handler);
    }

    @Transactional(readOnly = true)
    public boolean existsTaskElementUpdates(String taskId) {
        return taskElementRepository.existsTaskElementUpdates(taskId);
    }

    @Transactional(readOnly = true)
    public AnalyzerTaskElement selectTaskElement(TaskElementId elementId) {
        return taskElementRepository.selectTaskElement(elementId);
    }

    public void insertLocalStorageElement(String partitionKey, BucketElement bucketElement) {
        taskElementRepository.insertLocalStorageElement(partitionKey, bucketElement);
    }

    public void updateLocalStorageElementRenew(String partitionKey, BucketElement bucketElement) {
        taskElementRepository.updateLocalStorageElementRenew(partitionKey, bucketElement);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs once when Spring initializes the bean, after injection; if it throws, creation of
        // this bean fails.
        cancelRunning();
    }
}
