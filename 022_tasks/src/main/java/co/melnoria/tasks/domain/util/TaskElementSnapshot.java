/*
 * Wraps one task element with a free-form map of extra values and an optional description of the
 * processor handling it. The state and date getters read straight through to the wrapped element,
 * so later changes to the element show up in the snapshot.
 */
package co.melnoria.tasks.domain.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TaskElementSnapshot<T extends TaskElement<?>> {

	public static class CurrentProcessor {
		protected String name;
		protected String description;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public CurrentProcessor(String name, String description) {
			this.name = name;
			this.description = description;
		}
		
	}

	protected T element;
	protected CurrentProcessor processor;

	public T getElement() {
		return element;
	}

	public CurrentProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(CurrentProcessor processor) {
		this.processor = processor;
	}

	public void setProcessor(String name, String description) {
		this.processor = new CurrentProcessor(name, description);
	}

	protected Map<String, Object> snapshot = new HashMap<>();

	public Map<String, Object> getSnapshot() {
		return snapshot;
	}

	public void put(String key, Object snap) {
		this.snapshot.put(key, snap);
	}

	/**
	 * Returns empty both for a missing key and for a key stored with a null value.
	 */
	public Optional<Object> get(String key) {
		return Optional.ofNullable(this.snapshot.get(key));
	}

	public TaskElement.State getState() {
		return this.element.getState();
	}

	/**
	 * Throws NullPointerException when the element's state is null; a null argument just yields
	 * false.
	 */
	public boolean isState(TaskElement.State state) {
		return this.getState().equals(state);
	}

	public boolean isStateWorking() {
		return isState(TaskElement.State.WORKING);
	}

	public Date getInitDate() {
		return this.element.initDate;
	}

	public Date getEndDate() {
		return this.element.endDate;
	}

	public TaskElementSnapshot(T element) {
		this.element = element;
	}

}
