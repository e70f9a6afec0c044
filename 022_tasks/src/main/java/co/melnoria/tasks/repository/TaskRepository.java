/*
 * Declares the MyBatis mapper for the tasks table that TaskService calls. It covers inserts,
 * updates of whole tasks or their counters, deletes by id, project or partition, and lookups by
 * filter, id list or project. Methods taking a ResultHandler stream rows to the handler instead of
 * returning a list. The aggregate query returns, for each partition and each name other than
 * ANALYZER, a Task holding only partitionKey, name and latest endDate.
 */
package co.melnoria.tasks.repository;

import co.melnoria.tasks.domain.Task;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.ResultHandler;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskRepository {

	public void insertTask(Task task);
	public void endTask(Task task);
	public void updateTask(Task task);
	public void updateTargetTotal(Task task);
	public void updateTargetDone(Task task);
	/**
	 * Returns the number of rows the update changed; the date is bound as endDate.
	 */
	public int cancelRunning(@Param("endDate") Date now);
	public void deleteTask(String id);
	public void deleteAllTaskByProjectId(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);
	public void deleteAllTaskByPartitionKey(@Param("partitionKey") String partitionKey);
	
	public void truncateTasks();
	
	// SELECT
	public Task selectTask(String id);
	public Task selectLastTaskByName(Task filter);
	public List<Task> listTasks(Task filter);
	public void listTasks(Task filter, ResultHandler<? extends Task> handler);
	public List<Task> listTaskByIds(@Param("ids") List<String> ids);
	
	// PROJECT
	public Task lastProjectTaskByName(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId, @Param("name") String name);
	public Task lastProjectTask(@Param("partitionKey") String partitionKey, @Param("projectId") String projectId);
	public List<Task> listLastProjectTask(@Param("partitionKey") String partitionKey, @Param("name") String name);
	public void listLastProjectTask(@Param("partitionKey") String partitionKey, @Param("name") String name, ResultHandler<? extends Task> handler);
	
	// ANALYZIS AND MAINTANANCE
	@Select("SELECT partition_key AS partitionKey, name, max(end_date) AS endDate FROM tasks WHERE name <> 'ANALYZER' GROUP BY partition_key, name")
	public List<Task> listLastExecutedGroupByTaskByNameAndEndDate();
	
	/**
	 * Deletes rows of one partition and name whose end_date is strictly before the cutoff and
	 * returns the count. Rows with a null end_date never match the comparison.
	 */
	@Delete("DELETE from tasks where partition_key = #{partitionKey} AND name=#{name} AND end_date < #{endDate}")
	public int deleteTaskByNameAndLessThanEndDate(@Param("partitionKey") String partitionKey, @Param("name") String name, @Param("endDate") Date endDate);
}
