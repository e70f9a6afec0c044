/*
 * Builds the export and import contexts that decide which data types move and which filters and
 * handlers run during an import. Every context starts from a fresh copy of projectDataTypes and
 * may add the trigger types. The public variants then add or remove types, and attach filters and
 * handlers, for backup, restore, administration, remote and local-file moves. The handlers are
 * injected beans shared by all contexts, while each context gets new filter instances.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataExportContext;
import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.domain.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataMoveContextFactory {
	
	@Autowired
	private DuplicateHotspotImportHandler duplicateHotspotImportHandler;
	
	@Autowired
	private TruncateHotspotImportHandler truncateHotspotImportHandler;
	
	@Autowired
	private MissingProjectVtSettingsImportHandler missingProjectVtSettingsImportHandler;
	
	@Autowired
	private StorageElementImportHandler storageElementImportHandler;
	
	@Autowired
	private ProjectIdImportHandler projectIdImportHandler;
	
	@Autowired
	private MissingSymlinkImportHandler missingSymlinkImportHandler;
	
	@Autowired
	private MissingPlaceholderDataImportHandler missingPlaceholderDataImportHandler;
	
	@Autowired
	private TriggerImportHandler triggerImportHandler;
	
	/**
	 * The export service walks the types in this list order. Arrays.asList gives a fixed-size
	 * list, so each builder copies it into an ArrayList before adding types.
	 */
	private List<DataType> projectDataTypes = Arrays.asList(
		DataType.PROJECTS, 
		DataType.PROJECTS_VT_SETTINGS, 
		DataType.PROJECTS_PRESETS, 
		DataType.PROJECTS_FILTERS, 
		DataType.BUCKETS,
		DataType.BUCKETS_ELEMENTS, 
		DataType.PROJECTS_ELEMENTS, 
		DataType.PROJECTS_ELEMENTS_3D_SHOWN,
		DataType.PROJECTS_ELEMENTS_3D_POSITION,
		DataType.PROJECTS_ELEMENTS_3D_LINKED_POSITION, 
		DataType.PROJECTS_HOTSPOTS,
		DataType.PROJECTS_HOTSPOTS_COORDS, 
		DataType.PROJECTS_HOTSPOTS_EXCLUSIONS,
		DataType.PROJECTS_HOTSPOTS_LINKS, 
		DataType.PROJECTS_ELEMENTS_HOTSPOTS,
		DataType.PROJECTS_TAGS,
		DataType.BUCKETS_ELEMENTS_TAGS,
		DataType.BUCKETS_ELEMENTS_EXCLUSIONS,
		DataType.PROJECTS_HOTSPOTS_TAGS
	);
	/**
	 * Export adds these types only when a partition key is given. Import adds them only when
	 * replaceData is false.
	 */
	private List<DataType> triggerProjectDataTypes = Arrays.asList(
		DataType.TRIG_PROJECTS_TAGS,
		DataType.TRIG_BUCKETS,
		DataType.TRIG_BUCKETS_ELEMENTS,
		DataType.TRIG_BUCKETS_ELEMENTS_TAGS,
		DataType.TRIG_BUCKETS_ELEMENTS_EXCLUSIONS,
		DataType.TRIG_PROJECTS_ELEMENTS,
		DataType.TRIG_PROJECTS_HOTSPOTS,
		DataType.TRIG_PROJECTS_HOTSPOTS_COORDS,
		DataType.TRIG_PROJECTS_HOTSPOTS_EXCLUSIONS,
		DataType.TRIG_PROJECTS_HOTSPOTS_LINKS,
		DataType.TRIG_PROJECTS_HOTSPOTS_TAGS,
		DataType.TRIG_PROJECTS_ELEMENTS_3D_SHOWN,
		DataType.TRIG_PROJECTS_ELEMENTS_3D_POSITION,
		DataType.TRIG_PROJECTS_ELEMENTS_3D_LINKED_POSITION,
		DataType.TRIG_PROJECTS_ELEMENTS_HOTSPOTS
	);
	
	/**
	 * A null partition key means no trigger types, so only the 19 base types are listed.
	 */
	public DataExportContext exportProjectContext() {
		return exportProjectContext(null);
	}
	
	/**
	 * Places X_STORAGE_ELEMENTS after PROJECTS_HOTSPOTS_TAGS, the last base type. Backups are thus
	 * the only exports that contain storage elements.
	 */
	public DataExportContext exportProjectBackupContext() {
		DataExportContext backupContext = exportProjectContext();
		backupContext.addDataTypeAfter(DataType.X_STORAGE_ELEMENTS, DataType.PROJECTS_HOTSPOTS_TAGS);
		return backupContext;
	}
	
	public DataExportContext exportProjectContext(String partitionKey) {
		List<DataType> dataTypes = new ArrayList<>(projectDataTypes);
		// Example: partition key "p1" gives the 19 base types plus 15 trigger types, 34 in all. A
		// null key gives 19.
		if(Objects.nonNull(partitionKey)) {
			dataTypes.addAll(triggerProjectDataTypes);	
		}
		return new DataExportContext(partitionKey, dataTypes);
	}
	
	/**
	 * With neither partition key nor project id, projectIdImportHandler is attached.
	 * X_STORAGE_ELEMENTS is added as in the backup context, so a restore reads what a backup
	 * wrote.
	 */
	public DataImportContext importProjectRestoreContext(boolean replaceData) {
		DataImportContext restoreContext = importProjectContext(null, null, replaceData);
		restoreContext.addDataTypeAfter(DataType.X_STORAGE_ELEMENTS, DataType.PROJECTS_HOTSPOTS_TAGS);
		return restoreContext;
	}
	
	/**
	 * original must be non-null, because its id is read at once. Its fields then override the
	 * imported project record through CloudProjectImportFilter. The storage element handler is
	 * appended after the common handlers.
	 */
	public DataImportContext importAdministrationProjectContext(Project original, boolean replaceData) {
		DataImportContext importContext = importProjectContext(null, original.getId(), replaceData);
		importContext.addImportFilter(CloudProjectImportFilter.newFilter(original));
		importContext.addImportHandler(storageElementImportHandler);
		adjustAdministrationProjectAux(importContext, replaceData);
		return importContext;
	}
	
	/**
	 * original may be null, and then the context has no project id, which attaches
	 * projectIdImportHandler. Both exclusion types are removed whatever replaceData is.
	 */
	public DataImportContext importRemoteProjectContext(Project original, String ownerId, boolean replaceData) {
		DataImportContext importContext = importProjectContext(null, Optional.ofNullable(original).map(p -> p.getId()).orElse(null), replaceData);
		adjustAdministrationProjectAux(importContext, replaceData);
		importContext.removeDataTypes(DataType.BUCKETS_ELEMENTS_EXCLUSIONS, DataType.PROJECTS_HOTSPOTS_EXCLUSIONS);
		importContext.addImportFilter(RemoteProjectFilter.newFilter(original, ownerId));
		return importContext;
	}
	
	/**
	 * When data is not replaced, VT settings, presets and filters are left out of the types list,
	 * so they are not imported.
	 */
	private void adjustAdministrationProjectAux(DataImportContext importContext, boolean replaceData) {
		if(!replaceData) {
			importContext.removeDataTypes(DataType.PROJECTS_VT_SETTINGS, DataType.PROJECTS_PRESETS, DataType.PROJECTS_FILTERS);
		}
	}
	
	public DataImportContext importLocalProjectFromFileContext(String partitionKey, boolean replaceData) {
		return importLocalProjectFromFileContext(null, partitionKey, replaceData);
	}
	
	/**
	 * The local filter is attached only when original is present. Without it the imported project
	 * record keeps its own values.
	 */
	public DataImportContext importLocalProjectFromFileContext(Project original, String partitionKey, boolean replaceData) {
		DataImportContext importContext = importProjectContext(partitionKey, Optional.ofNullable(original).map(p -> p.getId()).orElse(null), replaceData);
		Optional.ofNullable(original).ifPresent(p -> importContext.addImportFilter(LocalProjectImportFilter.newFilter(original)));
		return importContext;
	}
	
	/**
	 * Handlers are attached in this order: the project id handler when no id is given, then the
	 * symlink handler, then either the truncate and VT settings handlers (replaceData true) or the
	 * duplicate check (false), then placeholders, then triggers. Unlike export, trigger types here
	 * depend on replaceData being false, not on the partition key.
	 */
	public DataImportContext importProjectContext(String partitionKey, String projectId, boolean replaceData) {
		List<DataType> dataTypes = new ArrayList<>(projectDataTypes);
		if(!replaceData) {
			dataTypes.addAll(triggerProjectDataTypes);
		}
		DataImportContext importContext = new DataImportContext(partitionKey, projectId, dataTypes, replaceData);
		if(projectId == null) {
			importContext.addImportHandler(projectIdImportHandler);
		}
		importContext.addImportHandler(missingSymlinkImportHandler);
		if(replaceData) {
			importContext.addImportHandler(truncateHotspotImportHandler);
			importContext.addImportHandler(missingProjectVtSettingsImportHandler);		
		} else {
			importContext.addImportHandler(duplicateHotspotImportHandler);
		}
		importContext.addImportHandler(missingPlaceholderDataImportHandler);
		importContext.addImportHandler(triggerImportHandler);
		return importContext;
	}
	
}
