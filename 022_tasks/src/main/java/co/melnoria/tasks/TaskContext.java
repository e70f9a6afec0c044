/*
 * Keeps one mutable context per thread, created on the first instance() call and stored in a
 * ThreadLocal, that pairs a task with the service used to persist it. Callers must set both
 * through forTask and withService before calling withTargetTotal, targetDone or
 * taskFromPersistence. The first two change the task in memory and then write it through the
 * service; the last reloads the task by id.
 */
package co.melnoria.tasks;

import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

public class TaskContext {
	private static final ThreadLocal<TaskContext> LOCAL = new ThreadLocal<>();
	private Task task;
	private TaskService service;

	private TaskContext() {
		super();
	}

	public static TaskContext instance() {
		TaskContext context = LOCAL.get();
		if(context == null) {
			context = new TaskContext();
			LOCAL.set(context);
		}
		return context;
	}

	public TaskContext forTask(Task task) {
		this.task = task;
		return this;
	}
	
	public TaskContext withService(TaskService taskService) {
		this.service = taskService;
		return this;
	}
	
	public TaskContext withTargetTotal(Integer targetTotal) {
		this.task.setTargetTotal(targetTotal);
		service.updateTargetTotal(this.task);
		return this;
	}
	
	public synchronized TaskContext targetDone() {
		this.task.targetDone();
		service.updateTargetDone(this.task);
		return this;
	}
	
	public Task task() {
		return task;
	}
	
	public Task taskFromPersistence() {
		return service.selectTask(this.task.getId());
	}
	
	/**
	 * Removing the thread's entry makes the next instance() call on this thread build a fresh,
	 * empty context instead of returning this one.
	 */
	public TaskContext reset() {
		this.task = null;
		this.service = null;
		LOCAL.remove();
		
		return this;
	}
	
	@Override
	public String toString() {
		return task.toString();
	}

}
