/*
 * Import-side context holding the replace-or-merge mode, a target project ID, per-type object
 * buffers, and ordered lists of handlers, filters and junk entries. Buffers are created on demand,
 * but only for types the context handles. Handlers and filters can be inserted by index or placed
 * relative to the first entry of a given class.
 */
package co.melnoria.projects.data.movement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataImportContext extends AbstractDataMoveContext {
	
	/**
	 * Defaults to true, so every constructor without a replaceData argument replaces rather than
	 * merges.
	 */
	private boolean replaceData = true;
	
	private String projectId;
	
	private Map<DataType, List<Object>> buffers = new HashMap<>();
	
	private List<DataJunk> junks;
	
	private List<ImportHandler> importHandlers;
	private List<ImportFilter> importFilters;
	
	public boolean isReplaceData() {
		return replaceData;
	}
	
	public boolean isMergeData() {
		return !isReplaceData();
	}
	
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * True only when merging with a partition key set; replaceData true or a null key gives false.
	 */
	public boolean isMergeTriggerData() {
		return isMergeData() && hasPartitionKey();
	}
	
	/**
	 * Returns the stored buffer, or creates and stores an empty one for a handled type. For an
	 * unhandled type with no buffer it returns null. For example, with handled types [X],
	 * getBuffer(Y) is null, while getBuffer(X) returns one list that later calls share.
	 */
	public List<Object> getBuffer(DataType dataType) {
		List<Object> buffer = buffers.get(dataType);
		if (buffer == null && isDataTypeHandled(dataType)) {
			buffer = new ArrayList<>();
			buffers.put(dataType, buffer);
		}
		
		return buffer;
	}
	
	/**
	 * Returns the live map, so changes made through it show up in getBuffer.
	 */
	public Map<DataType, List<Object>> getBuffers() {
		return buffers;
	}

	
	/**
	 * Created on first access, so this never returns null; filters and junks work the same way.
	 */
	public List<ImportHandler> getImportHandlers() {
		if (importHandlers == null)
			importHandlers = new ArrayList<>();
		
		return importHandlers;
	}
	
	public void addImportHandler(ImportHandler importHandler) {
		getImportHandlers().add(importHandler);
	}

	/**
	 * The index must lie between 0 and the current size, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addImportHandler(int index, ImportHandler importHandler) {
		getImportHandlers().add(index, importHandler);
	}
	
	/**
	 * Inserts before the first handler that is an instance of which, and does nothing if none is.
	 * setImportHandler replaces that handler instead.
	 */
	public void addImportHandlerBefore(ImportHandler importHandler, Class<? extends ImportHandler> which) {
		addListItemBefore(getImportHandlers(), importHandler, which);
	}
	
	public void setImportHandler(ImportHandler importHandler, Class<? extends ImportHandler> which) {
		setListItem(getImportHandlers(), importHandler, which);
	}
	
	
	public List<ImportFilter> getImportFilters() {
		if (importFilters == null)
			importFilters = new ArrayList<>();
		
		return importFilters;
	}
	
	public void addImportFilter(ImportFilter importFilter) {
		getImportFilters().add(importFilter);
	}

	public void addImportFilter(int index, ImportFilter importFilter) {
		getImportFilters().add(index, importFilter);
	}
	
	public void addImportFilterBefore(ImportFilter importFilter, Class<? extends ImportFilter> which) {
		addListItemBefore(getImportFilters(), importFilter, which);
	}
	
	public void setImportFilter(ImportFilter importFilter, Class<? extends ImportFilter> which) {
		setListItem(getImportFilters(), importFilter, which);
	}

	
	public List<DataJunk> getJunks() {
		if (junks == null)
			junks = new ArrayList<>();
		
		return junks;
	}
	
	public void addJunk(DataJunk junk) {
		getJunks().add(junk);
	}

	public DataImportContext() {
		super();
	}

	public DataImportContext(String partitionKey, boolean replaceData) {
		this.partitionKey = partitionKey;
		this.replaceData = replaceData;
	}
	
	/**
	 * Delegates the key and mode to the two-argument constructor, then adds the project ID.
	 */
	public DataImportContext(String partitionKey, String projectId, boolean replaceData) {
		this(partitionKey, replaceData);
		this.projectId = projectId;
	}
	
	/**
	 * Copies the given types into the field's own list through addDataTypes, unlike
	 * DataExportContext's one-list constructor. A null list throws NullPointerException from
	 * addAll.
	 */
	public DataImportContext(List<DataType> dataTypes) {
		addDataTypes(dataTypes);
	}
	
	public DataImportContext(List<DataType> dataTypes, List<DataType> mergeObsoleteDataTypes) {
		addDataTypes(dataTypes);
		addObsoleteDataTypes(mergeObsoleteDataTypes);
	}
	
	public DataImportContext(List<DataType> dataTypes, boolean replaceData) {
		addDataTypes(dataTypes);
		this.replaceData = replaceData; 
	}
	
	public DataImportContext(List<DataType> dataTypes, List<DataType> mergeObsoleteDataTypes, boolean replaceData) {
		addDataTypes(dataTypes);
		addObsoleteDataTypes(mergeObsoleteDataTypes);
		this.replaceData = replaceData; 
	}
	
	public DataImportContext(String partitionKey, List<DataType> dataTypes, boolean replaceData) {
		this.partitionKey = partitionKey;
		addDataTypes(dataTypes);
		
		this.replaceData = replaceData;
	}
	
	public DataImportContext(String partitionKey, String projectId, List<DataType> dataTypes, boolean replaceData) {
		this(partitionKey, dataTypes, replaceData);
		this.projectId = projectId;
	}
	
	public DataImportContext(String partitionKey, List<DataType> dataTypes, List<DataType> mergeObsoleteDataTypes, boolean replaceData) {
		this.partitionKey = partitionKey;
		addDataTypes(dataTypes);
		addObsoleteDataTypes(mergeObsoleteDataTypes);
		this.replaceData = replaceData;
	}

	public DataImportContext(String partitionKey, String projectId, List<DataType> dataTypes, List<DataType> mergeObsoleteDataTypes, boolean replaceData) {
		this(partitionKey, dataTypes, mergeObsoleteDataTypes, replaceData);
		this.projectId = projectId;
	}

}
