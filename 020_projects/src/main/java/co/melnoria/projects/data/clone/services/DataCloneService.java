/*
 * Copies one project's related data to another by calling each DataCloneRepository method once
 * with the two project IDs. The calls are grouped as settings, presets and filters, buckets,
 * elements, hotspots, tags, then storage.
 */
package co.melnoria.projects.data.clone.services;

import co.melnoria.projects.data.clone.repository.DataCloneRepository;
import co.melnoria.projects.domain.Project;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DataCloneService {

	/**
	 * The repository is injected by field, so the service has to be obtained from Spring for this
	 * to be set.
	 */
	@Autowired
	DataCloneRepository cloneRepository; 
	
	/**
	 * Every statement shares one transaction, so an unchecked exception from any call rolls back
	 * those already run. This applies only when the method is called through the Spring bean, not
	 * from inside this class. A null project throws at getId before any statement runs.
	 */
	@Transactional
	public void cloneProjectMetadata(Project fromProject, Project toProject) {
		cloneRepository.cloneProjectVtSettings(fromProject.getId(), toProject.getId());
		
		cloneRepository.cloneProjectPreset(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectFilter(fromProject.getId(), toProject.getId());
		
		cloneRepository.cloneBucket(fromProject.getId(), toProject.getId());
		// In each group the base call comes before its detail calls, for example buckets before
		// bucket elements.
		cloneRepository.cloneBucketElement(fromProject.getId(), toProject.getId());
		
		cloneRepository.cloneProjectElement(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectElement3DShown(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectElement3DPosition(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectElement3DLinkedPosition(fromProject.getId(), toProject.getId());
		
		cloneRepository.cloneProjectHotspot(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectHotspotCoords(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectHotspotExclusion(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectHotspotLink(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectElementHotspot(fromProject.getId(), toProject.getId());

		cloneRepository.cloneProjectTag(fromProject.getId(), toProject.getId());
		cloneRepository.cloneBucketElementTag(fromProject.getId(), toProject.getId());
		cloneRepository.cloneBucketElementExclusion(fromProject.getId(), toProject.getId());
		cloneRepository.cloneProjectHotspotTag(fromProject.getId(), toProject.getId());
		
		cloneRepository.cloneStorageElement(fromProject.getId(), toProject.getId());
	}

}
