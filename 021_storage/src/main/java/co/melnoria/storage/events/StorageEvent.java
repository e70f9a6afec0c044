/*
 * Common Spring ApplicationEvent base for the storage module's events.
 */
package co.melnoria.storage.events;

import org.springframework.context.ApplicationEvent;

public class StorageEvent extends ApplicationEvent {

	public StorageEvent(Object source) {
		super(source);
	}

}
