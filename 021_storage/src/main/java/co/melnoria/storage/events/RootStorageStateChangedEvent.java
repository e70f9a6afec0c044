/*
 * Spring application event that carries whether the root storage was switched on or off; build is
 * a static shortcut for the constructor, and toString reports only the flag.
 */
package co.melnoria.storage.events;

public class RootStorageStateChangedEvent extends StorageEvent {

	private boolean active;
	
	public boolean isActive() {
		return active;
	}

	public RootStorageStateChangedEvent(Object source, boolean active) {
		super(source);
		this.active = active;
	}
	
	public static RootStorageStateChangedEvent build(Object source, boolean active) {
		return new RootStorageStateChangedEvent(source, active);
	}

	@Override
	public String toString() {
		return "RootStorageStateChangedEvent [active=" + active + "]";
	}
	
}
