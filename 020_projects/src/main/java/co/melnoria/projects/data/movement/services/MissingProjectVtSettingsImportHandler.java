/*
 * Before a replacing import, makes sure the project has VT settings for spatial hotspots and
 * scans. With a partition key and no stored settings, both kinds are initialized from
 * ProjectVtSettings.defaultSettings() and the adjustment is skipped. In every other case the
 * existing settings are adjusted. The factory attaches this handler only when replaceData is true.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;
import co.melnoria.projects.domain.ProjectVtSettings;
import co.melnoria.projects.repository.ProjectsRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MissingProjectVtSettingsImportHandler extends ImportHandlerAdapter {
	
	@Autowired
	private ProjectsRepository projectsRepository;
	
	@Autowired
	private DataMoveRepository moveRepository;
	
	@Override
	public boolean preHandle(DataImportContext context) {
		// Without a partition key the lookup is skipped and control goes straight to the
		// adjustment.
		if(context.hasPartitionKey()) {
			ProjectVtSettings settings = projectsRepository.selectProjectVtSettings(context.getPartitionKey(), context.getProjectId());
			if(settings == null) {
				// no vtSettings yet: initialize them with the defaults (spatial hotspot/scans)
				moveRepository.initializeSpatialHotspotProjectVtSettings(context.getPartitionKey(), context.getProjectId(), ProjectVtSettings.defaultSettings());
				moveRepository.initializeScanProjectVtSettings(context.getPartitionKey(), context.getProjectId(), ProjectVtSettings.defaultSettings());
				// Returning here means freshly initialized defaults are not adjusted as well.
				return true;
			}
		}
		// adjust the existing vtSettings of the imported project
		moveRepository.adjustSpatialHotspotProjectVtSettings(context.getPartitionKey(), context.getProjectId());
		moveRepository.adjustScanProjectVtSettings(context.getPartitionKey(), context.getProjectId());
		// Both paths return true, so this handler never vetoes the import.
		return true;
	}
}
