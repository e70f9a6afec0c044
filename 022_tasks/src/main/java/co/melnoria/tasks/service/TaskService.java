/*
 * Exposes task persistence to the rest of the program, delegating each call to TaskRepository.
 * Most methods pass their arguments straight through. A few build a filter Task from arguments,
 * collect streamed rows into maps keyed by project id or task name, or skip the query for empty
 * input. The class-level transaction wraps each public method, and most lookups override it as
 * read-only.
 */
package co.melnoria.tasks.service;

import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.repository.TaskRepository;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TaskService {

	protected final static Logger logger = LoggerFactory.getLogger(TaskService.class);

	@Autowired
	TaskRepository taskRepository;

	public void insertTask(Task task) {
		this.taskRepository.insertTask(task);
	}

	public void endTask(Task task) {
		this.taskRepository.endTask(task);
	}

	public void updateTask(Task task) {
		this.taskRepository.updateTask(task);
	}

	public void updateTargetTotal(Task task) {
		this.taskRepository.updateTargetTotal(task);
	}
	
	public void updateTargetDone(Task task) {
		this.taskRepository.updateTargetDone(task);
	}

	public void deleteTask(String id) {
		this.taskRepository.deleteTask(id);
	}

	public void deleteAllTaskByProjectId(String partitionKey, String projectId) {
		this.taskRepository.deleteAllTaskByProjectId(partitionKey, projectId);
	}

	public void deleteAllTaskByPartitionKey(String partitionKey) {
		this.taskRepository.deleteAllTaskByPartitionKey(partitionKey);
	}

	public void truncate() {
		this.taskRepository.truncateTasks();
	}

	/**
	 * Returns the count the mapper reports for tasks cancelled with the given end date.
	 */
	public int cancelRunning(Date endDate) {
		return this.taskRepository.cancelRunning(endDate);
	}

	public List<Task> listLastExecutedGroupByTaskByNameAndEndDate() {
		return this.taskRepository.listLastExecutedGroupByTaskByNameAndEndDate();
	}
	
	// HISTORICAL CLEANUP
	public int deleteTaskByNameAndLessThanEndDate(String partitionKey, String name, Date endDate) {
		// Returns the number of tasks removed for that partition and name.
		return this.taskRepository.deleteTaskByNameAndLessThanEndDate(partitionKey, name, endDate);
	}
	
	@Transactional(readOnly = true)
	public Task selectTask(String id) {
		Task task = this.taskRepository.selectTask(id);
		return task;
	}

	@Transactional(readOnly = true)
	public Task selectLastTaskByName(String partitionKey, String name) {
		// Only name and partition key are set; the other filter fields are left unset.
		Task filter = new Task();
		filter.setName(name);
		filter.setPartitionKey(partitionKey);

		return this.taskRepository.selectLastTaskByName(filter);
	}

	@Transactional(readOnly = true)
	public List<Task> listActiveTask(String partitionKey, String name) {
		Task filter = new Task();
		// The RUNNING state narrows the shared listTasks filter to running tasks of that name and
		// partition.
		filter.setState(Task.State.RUNNING);
		filter.setName(name);
		filter.setPartitionKey(partitionKey);

		return this.taskRepository.listTasks(filter);
	}

	@Transactional(readOnly = true)
	public List<Task> listTasks(Task filter) {
		return this.taskRepository.listTasks(filter);
	}

	@Transactional(readOnly = true)
	public Task lastProjectTask(String partitionKey, String projectId)  {
		return this.taskRepository.lastProjectTask(partitionKey, projectId);
	}
	
	@Transactional(readOnly = true)
	public Map<String, Task> listLastProjectTask(String partitionKey) {
		// A null task name is passed through to the mapper query.
		return listLastProjectTask(partitionKey, null);
	}
	
	@Transactional(readOnly = true)
	public Map<String, Task> listLastProjectTask(String partitionKey, String taskName) {

		Map<String, Task> result = new HashMap<>();

		// Each streamed row is stored by project id, so a later row for the same project replaces
		// an earlier one.
		ResultHandler<Task> handler = context -> {
			Task task = (Task) context.getResultObject();
			result.put(task.getProjectId(), task);
		};

		this.taskRepository.listLastProjectTask(partitionKey, taskName, handler);

		return result;
	}
	
	@Transactional(readOnly = true)
	public Task lastProjectTaskByName(String partitionKey, String projectId, String taskName) {
		return this.taskRepository.lastProjectTaskByName(partitionKey, projectId, taskName);
	}
	
	@Transactional(readOnly = true)
	public Map<String, Task> mapLastProjectTaskByName(String partitionKey, String projectId, List<String> taskNames) {
		// Runs one lookup per name and drops names that have no task. If two found tasks share a
		// name, toMap throws IllegalStateException.
		return taskNames.stream().
			map(name -> this.taskRepository.lastProjectTaskByName(partitionKey, projectId, name)).
			filter(t -> t != null).
			collect(Collectors.toMap(Task::getName, Function.identity()));
	}
	
	public List<Task> listTaskByIds(List<String> taskIds) {
		// Null or empty input returns an immutable empty list without running any query.
		if(taskIds == null || taskIds.isEmpty()) {
			return Collections.emptyList();
		}
		return this.taskRepository.listTaskByIds(taskIds);
	}
}
