/*
 * Pairs one StorageProject with a list of StorageElement entries. The setter stores the given list
 * reference as is, and the getter returns that same list.
 */
package co.melnoria.storage.domain;

import java.util.List;

public class StorageElementListWrapper {

	private StorageProject storageProject;
	private List<StorageElement> elements;

	public List<StorageElement> getElements() {
		return elements;
	}

	public void setElements(List<StorageElement> elements) {
		this.elements = elements;
	}

	public StorageProject getStorageProject() {
		return storageProject;
	}

	public void setStorageProject(StorageProject storageProject) {
		this.storageProject = storageProject;
	}

}
