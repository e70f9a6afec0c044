/*
 * Holds the ordered data types a move works on, an optional partition key, and optional obsolete
 * types to clean; subclasses add constructors and extra state. getObsoleteDataTypes returns either
 * the chosen obsolete types that are also handled, or the handled types reversed, never including
 * PROJECTS.
 */
package co.melnoria.projects.data.movement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractDataMoveContext {
	
	/**
	 * Null means no partition key; hasPartitionKey and notPartitionKey test exactly this.
	 */
	protected String partitionKey;
	
	protected List<DataType> dataTypes = new ArrayList<>();
	
	protected List<DataType> obsoleteDataTypes = new ArrayList<>();
	
	public String getPartitionKey() {
		return partitionKey;
	}
	
	public boolean hasPartitionKey() {
		return partitionKey != null;
	}
	
	public boolean notPartitionKey() {
		return partitionKey == null;
	}
	
	/**
	 * Returns the live list, so a caller's changes alter this context.
	 */
	public List<DataType> getDataTypes() {
		return dataTypes;
	}
	
	/**
	 * With no obsolete types and data types [PROJECTS, X, Y], the result is [Y, X]. With obsolete
	 * types [Y, Z] and the same data types, the result is [Y], since Z is not handled. A new list
	 * is returned each time.
	 */
	public List<DataType> getObsoleteDataTypes() {
		List<DataType> dataTypesToClean = null;
		if (obsoleteDataTypes.size() > 0)
			dataTypesToClean = obsoleteDataTypes.stream().filter(modt -> dataTypes.contains(modt)).collect(Collectors.toList());
		else
			dataTypesToClean = getReversedDataTypes();
		
		// Projects are never part of the obsolete data types
		return dataTypesToClean.stream().filter(dt -> !dt.equals(DataType.PROJECTS)).collect(Collectors.toList());
	}
	
	protected List<DataType> getReversedDataTypes() {
		return dataTypes.stream().collect(Collectors.collectingAndThen(Collectors.toList(), list -> {
			// Reverses only the list collected from the stream, so dataTypes keeps its order.
			Collections.reverse(list); // puts "PROJECTS" at the end
			return list;
		}));	
	}
	
	public void addDataType(DataType dataType) {
		this.dataTypes.add(dataType);
	}

	public void addDataTypeAfter(DataType dataType, DataType which) {
		addListItemAfter(dataTypes, dataType, which);
	}
	
	public void addDataTypes(List<DataType> dataTypes) {
		this.dataTypes.addAll(dataTypes);
	}
	
	public void removeDataType(DataType dataType) {
		// List.remove drops only the first equal entry and ignores types that are absent.
		this.dataTypes.remove(dataType);
	}
	
	public void removeDataTypes(DataType...dataTypes) {
		for (DataType dataType : dataTypes)
			removeDataType(dataType);
	}
	
	public boolean isDataTypeHandled(DataType dataType) {
		return dataTypes.stream().filter(dt -> dt.equals(dataType)).findFirst().isPresent();
	}
	
	public void addObsoleteDataType(DataType dataType) {
		this.obsoleteDataTypes.add(dataType);
	}
	
	public void addObsoleteDataTypes(List<DataType> dataTypes) {
		this.obsoleteDataTypes.addAll(dataTypes);
	}
	
	public void removeObsoleteDataType(DataType dataType) {
		obsoleteDataTypes.remove(dataType);
	}
	
	/**
	 * Inserts after the first equal entry, then stops. If which is absent, the list is unchanged.
	 */
	protected void addListItemAfter(List<DataType> list, DataType item, DataType which) {
		for (int i = 0, j = list.size(); i < j; i++) {
			DataType current = list.get(i);
			if (which.equals(current)) {
				list.add(i + 1, item);
				break;
			}
		}
	}
	
	protected <T> void addListItemBefore(List<T> list, T item, Class<? extends T> which) {
		for (int i = 0, j = list.size(); i < j; i++) {
			T current = list.get(i);
			// isAssignableFrom matches the runtime class or any subclass, so the first instance of
			// that type is chosen. A null element throws here.
			if (which.isAssignableFrom(current.getClass())) {
				list.add(i, item);
				break;
			}
		}
	}
	
	protected <T> void addListItemAfter(List<T> list, T item, Class<? extends T> which) {
		for (int i = 0, j = list.size(); i < j; i++) {
			T current = list.get(i);
			if (which.isAssignableFrom(current.getClass())) {
				list.add(i + 1, item);
				break;
			}
		}
	}
	
	protected <T> void setListItem(List<T> list, T item, Class<? extends T> which) {
		for (int i = 0, j = list.size(); i < j; i++) {
			T current = list.get(i);
			if (which.isAssignableFrom(current.getClass())) {
				list.set(i, item);
				break;
			}
		}
	}
	
}
