/*
 * MyBatis mapper for stored cleaner task elements: batch insert, start, update and end state
 * changes, cancelling entries still running, and lookups by task id.
 */
package co.melnoria.plantview.local.components.cleaner.repository;

import co.melnoria.plantview.local.components.cleaner.domain.CleanerTaskElement;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface CleanerTaskElementRepository {

    void insertTaskElements(List<CleanerTaskElement> elements);

    void startTaskElement(CleanerTaskElement element);

    void updateTaskElement(CleanerTaskElement element);

    void endTaskElement(CleanerTaskElement element);

    void cancelRunning(@Param("endDate") Date endDate);

    CleanerTaskElement selectTaskElement(CleanerTaskElement element);

    List<CleanerTaskElement> listTaskElement(String taskId);

    /**
     * Streaming variant: MyBatis passes each row to the handler in turn instead of collecting the
     * rows into a list.
     */
    void listTaskElement(String taskId, ResultHandler<CleanerTaskElement> handler);

}
