/*
 * Common Spring application event base for the storage events; it adds nothing to
 * ApplicationEvent.
 */
package co.melnoria.plantview.local.components.storage.events;

import org.springframework.context.ApplicationEvent;

public class StorageEvent extends ApplicationEvent {
	public StorageEvent(Object source) {
		super(source);
	}
}
