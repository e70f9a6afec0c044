package co.melnoria.projects.domain;

/**
 * Base of the change-tracking records that carry the id of the changed row.
 *
 * @param <T> the id type of the changed row
 */
public class TriggerIndexedAdapter<T> extends TriggerAdapter {

	protected T id;

	public T getId() {
		return id;
	}

	public void setId(T id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + id + "]";
	}
}
