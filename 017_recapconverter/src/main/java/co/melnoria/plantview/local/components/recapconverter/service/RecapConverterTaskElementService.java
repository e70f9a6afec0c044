/*
 * Wraps the task element repository in Spring transactions, and lookups run in read-only
 * transactions. Bulk inserts go through BulkStatement rather than a single repository call. Once
 * its dependencies are injected, the service calls cancelRunning with the current time.
 */
package co.melnoria.plantview.local.components.recapconverter.service;

import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElementId;
import co.melnoria.plantview.local.components.recapconverter.repository.RecapConverterTaskElementRepository;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class RecapConverterTaskElementService implements InitializingBean {
  @Autowired
  private RecapConverterTaskElementRepository taskElementRepository;

  public void insertTaskElements(List<RecapConverterTaskElement> elements) {
    // Each piece that BulkStatement.execute hands to the callback is inserted with a separate
    // repository call, inside this method's transaction.
    BulkStatement.execute(elements, chunk -> taskElementRepository.insertTaskElements(chunk));
  }

  public void cancelRunning() {
    // The current time is passed to the cancel statement as its endDate parameter.
    taskElementRepository.cancelRunning(new Date());
  }

  public void startTaskElement(RecapConverterTaskElement element) {
    taskElementRepository.startTaskElement(element);
  }

  public void endTaskElement(RecapConverterTaskElement element) {
    taskElementRepository.endTaskElement(element);
  }

  @Transactional(readOnly = true)
  public RecapConverterTaskElement selectTaskElement(RecapConverterTaskElementId elementId) {
    return taskElementRepository.selectTaskElement(elementId);
  }

  @Transactional(readOnly = true)
  public List<RecapConverterTaskElement> listTaskElement(String taskId) {
    return taskElementRepository.listTaskElement(taskId);
  }

  @Transactional(readOnly = true)
  public void listTaskElement(String taskId, ResultHandler<RecapConverterTaskElement> handler) {
    taskElementRepository.listTaskElement(taskId, handler);
  }

  // Elements still marked as running at startup are cancelled.
  @Override
  public void afterPropertiesSet() throws Exception {
    // This call goes through this rather than the Spring proxy, so the class-level @Transactional
    // does not take effect for it. Spring calls afterPropertiesSet only after the repository field
    // has been injected, so the field is set at this point.
    this.cancelRunning();
  }
}
