/*
 * Gives the rest of the program transactional access to task element rows by passing each call on
 * to the repository. The class-level @Transactional puts every public method in a transaction when
 * it is called through the Spring bean. Inserts go through BulkStatement, which feeds the
 * repository one list at a time. After Spring has injected the repository, afterPropertiesSet
 * passes the current time to cancelRunning.
 */
package co.melnoria.plantview.local.components.e57pvz.service;

import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElementId;
import co.melnoria.plantview.local.components.e57pvz.repository.E57PvzTaskElementRepository;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.ResultHandler;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class E57PvzTaskElementService implements InitializingBean {

	@Autowired
	private E57PvzTaskElementRepository taskElementRepository;

	public void insertTaskElements(List<E57PvzTaskElement> elements) {
		// Each list BulkStatement passes to the callback becomes one repository insert call, and
		// BulkStatement decides how the input is split.
		BulkStatement.execute(elements, chunk -> taskElementRepository.insertTaskElements(chunk));
	}

	public void cancelRunning() {
		// The single Date taken here is the end date for every element this one call affects.
		taskElementRepository.cancelRunning(new Date());
	}

	public void startTaskElement(E57PvzTaskElement taskElement) {
		taskElementRepository.startTaskElement(taskElement);
	}

	public void endTaskElement(E57PvzTaskElement taskElement) {
		taskElementRepository.endTaskElement(taskElement);
	}

	public E57PvzTaskElement selectTaskElement(E57PvzTaskElementId taskElementId) {
		return taskElementRepository.selectTaskElement(taskElementId);
	}

	public List<E57PvzTaskElement> listTaskElement(String taskId) {
		return taskElementRepository.listTaskElement(taskId);
	}

	public void listTaskElement(String taskId, ResultHandler<E57PvzTaskElement> elementHandler) {
		taskElementRepository.listTaskElement(taskId, elementHandler);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// elements still marked running at startup are cancelled
		cancelRunning();
	}

}
