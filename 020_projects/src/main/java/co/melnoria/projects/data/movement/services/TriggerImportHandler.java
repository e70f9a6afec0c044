/*
 * Keeps trigger tables in step with an import. Without a partition key, preLoad adds state to temp
 * for each plain table. With a partition key, replace mode empties the trig_ tables before
 * handling, then resets state and empties them again after handling, while merge mode copies the
 * trig_ tables from temp. Two skip lists keep chosen data types out of the state and emptying
 * steps.
 */
package co.melnoria.projects.data.movement.services;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.ImportHandlerAdapter;
import co.melnoria.projects.data.movement.repository.DataMoveRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TriggerImportHandler extends ImportHandlerAdapter {

	@Autowired
	private DataMoveRepository repository;

	/**
	 * Types whose tables never get state added or reset; trig_ tables are excluded separately by
	 * their name prefix.
	 */
	private final List<DataType> skipState = Arrays.asList(DataType.PROJECTS_VT_SETTINGS, DataType.PROJECTS_FILTERS, DataType.PROJECTS_PRESETS, DataType.X_STORAGE_ELEMENTS);
	/**
	 * Types never emptied by triggerEmptyTable: the skipState types plus PROJECTS.
	 */
	private final List<DataType> skipEmptyTable = Arrays.asList(DataType.PROJECTS, DataType.PROJECTS_VT_SETTINGS, DataType.PROJECTS_FILTERS, DataType.PROJECTS_PRESETS, DataType.X_STORAGE_ELEMENTS);

	@Override
	public void preLoad(DataImportContext context) {
		if (context.notPartitionKey()) {
			for (DataType type : context.getDataTypes()) {
				if (!skipState.contains(type) && !type.table().startsWith("trig_")) {
					repository.triggerAddStateToTemp(type.table());
				}
			}
		}
	}

	@Override
	public boolean preHandle(DataImportContext context) {
		if (context.hasPartitionKey() && context.isReplaceData()) {
			triggerEmptyTable(context.getPartitionKey(), context.getProjectId(), context.getDataTypes());
		}
		return true;
	}

	@Override
	public void postHandle(DataImportContext context) {
		if (context.hasPartitionKey() && context.isReplaceData()) {
			triggerResetState(context.getPartitionKey(), context.getProjectId(), context.getDataTypes());
			triggerEmptyTable(context.getPartitionKey(), context.getProjectId(), context.getDataTypes());
		} else if (context.hasPartitionKey()) {
			// merge mode: the change rows of the dump stay changes to sync
			triggerInsertTableFromTemp(context.getPartitionKey(), context.getProjectId(), context.getDataTypes());
		}
	}

	public void triggerEmptyTable(String partitionKey, String projectId, List<DataType> tables) {
		// A null partition key makes this method do nothing; the other two helpers use the same
		// guard.
		if (Objects.nonNull(partitionKey)) {
			for (DataType type : tables) {
				if (skipEmptyTable.contains(type)) {
					continue;
				}
				// A table that already starts with trig_ is emptied as is; otherwise the prefix is
				// added, so table "x" becomes "trig_x".
				repository.triggerEmptyTable(partitionKey, projectId, type.table().startsWith("trig_") ? type.table() : "trig_".concat(type.table()));
			}
		}
	}

	protected void triggerInsertTableFromTemp(String partitionKey, String projectId, List<DataType> tables) {
		if (Objects.nonNull(partitionKey)) {
			for (DataType type : tables) {
				// Only types whose own table is a trig_ table are copied from temp; plain tables
				// are skipped.
				if (type.table().startsWith("trig_")) {
					repository.triggerInsertTableFromTemp(partitionKey, projectId, type.table());
				}
			}
		}
	}

	public void triggerResetState(String partitionKey, String projectId, List<DataType> tables) {
		if (Objects.nonNull(partitionKey)) {
			for (DataType type : tables) {
				// Uses the same filter as preLoad: tables that are not in skipState and lack the
				// trig_ prefix.
				if (!skipState.contains(type) && !type.table().startsWith("trig_")) {
					repository.triggerResetState(partitionKey, projectId, type.table());
				}
			}
		}
	}

}
