/*
 * Declares the MyBatis-bound persistence calls for task elements: bulk insert, start and end
 * updates, cancelling running elements with a given end date, and lookups by element id or by task
 * id.
 */
package co.melnoria.plantview.local.components.e57pvz.repository;

import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElementId;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface E57PvzTaskElementRepository {

	void insertTaskElements(List<E57PvzTaskElement> elements);

	void startTaskElement(E57PvzTaskElement taskElement);

	void endTaskElement(E57PvzTaskElement taskElement);

	void cancelRunning(@Param("endDate") Date endDate);

	E57PvzTaskElement selectTaskElement(E57PvzTaskElementId taskElementId);

	List<E57PvzTaskElement> listTaskElement(String taskId);

	/**
	 * This overload hands each row for the task to the handler one at a time instead of returning
	 * a list.
	 */
	void listTaskElement(String taskId, ResultHandler<E57PvzTaskElement> elementHandler);

}
