/*
 * Declares the persistence operations for storage task elements as a MyBatis mapper interface. It
 * covers a bulk insert, the start, update and end steps of one element, cancelling all running
 * elements, lookups by element id or by task id, and an update of a local storage element under a
 * partition key.
 */
package co.melnoria.plantview.local.components.storage.repository;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.storage.domain.StorageElement;
import co.melnoria.tasks.domain.util.TaskElementId;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface StorageTaskElementRepository {

	void insertTaskElements(List<StorageTaskElement> elements);

	void startTaskElement(StorageTaskElement taskElement);

	void updateTaskElement(StorageTaskElement taskElement);

	void endTaskElement(StorageTaskElement taskElement);

	void cancelRunning(@Param("endDate") Date endDate);

	StorageTaskElement selectTaskElement(TaskElementId elementId);

	List<StorageTaskElement> listTaskElement(String taskId);

	/**
	 * Streaming variant: MyBatis passes each row to the handler as it is read, so no list is
	 * built.
	 */
	void listTaskElement(String taskId, ResultHandler<StorageTaskElement> handler);

	/**
	 * Both arguments are named so the statement can address them as partitionKey and se.
	 */
	void updateLocalStorageElement(@Param("partitionKey") String partitionKey, @Param("se") StorageElement se);

}
