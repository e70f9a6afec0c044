/*
 * Spring service that forwards each storage task element call to the repository inside a
 * transaction. Inserts are split into chunks by BulkStatement rather than sent as one statement.
 * On startup the bean cancels every element still marked running, using the current time as the
 * end date. The download and upload variants both reach the same repository update.
 */
package co.melnoria.plantview.local.components.storage.service;

import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.repository.StorageTaskElementRepository;
import co.melnoria.storage.domain.StorageElement;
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
public class StorageTaskElementService implements InitializingBean {

  public static final int BULK_SIZE = 100;

  @Autowired
  StorageTaskElementRepository taskElementRepository;

  public void insertTaskElements(List<StorageTaskElement> elements) {
    // BulkStatement receives the whole list and calls the repository insert once for each chunk it
    // passes to the lambda.
    BulkStatement.execute(elements, chunk -> taskElementRepository.insertTaskElements(chunk));
  }

  public void cancelRunning() {
    // The end date is taken here, at call time, so every element cancelled by this statement
    // shares one timestamp.
    taskElementRepository.cancelRunning(new Date());
  }

  public void startTaskElement(StorageTaskElement taskElement) {
    taskElementRepository.startTaskElement(taskElement);
  }

  public void updateTaskElement(StorageTaskElement taskElement) {
    taskElementRepository.updateTaskElement(taskElement);
  }

  public void endTaskElement(StorageTaskElement taskElement) {
    taskElementRepository.endTaskElement(taskElement);
  }

  public List<StorageTaskElement> listTaskElement(String taskId) {
    return taskElementRepository.listTaskElement(taskId);
  }

  public void listTaskElement(String taskId, ResultHandler<StorageTaskElement> handler) {
    taskElementRepository.listTaskElement(taskId, handler);
  }

  public StorageTaskElement
    selectTaskElement(TaskElementId elementId) {
    return taskElementRepository.selectTaskElement(elementId);
  }

  /**
   * Writes the state of se under the partition key through the repository update shared with the
   * upload variant.
   */
  public void updateLocalStorageElementDownloaded(String partitionKey, StorageElement se) {
    taskElementRepository.updateLocalStorageElement(partitionKey, se);
  }

  public void updateLocalStorageElementUploaded(String partitionKey, StorageElement se) {
    taskElementRepository.updateLocalStorageElement(partitionKey, se);
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    cancelRunning();
  }

}
