/*
 * Spring event that pairs an account id with the storage element it concerns; both are set once in
 * the constructor and only read afterwards.
 */
package co.melnoria.storage.events;

import co.melnoria.storage.domain.StorageElement;

public class StorageElementEvent extends StorageEvent {

	private String accountId;
	
	private StorageElement storageElement;

	public String getAccountId() {
		return accountId;
	}

	public StorageElement getStorageElement() {
		return storageElement;
	}

	public StorageElementEvent(Object source, String accountId, StorageElement storageElement) {
		super(source);
		this.accountId = accountId;
		this.storageElement = storageElement;
	}
	
}
