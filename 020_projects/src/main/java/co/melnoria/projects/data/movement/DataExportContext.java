/*
 * Export-side context that adds only constructors.
 */
package co.melnoria.projects.data.movement;

import java.util.List;
import java.util.stream.Collectors;

public class DataExportContext extends AbstractDataMoveContext {
	
	public DataExportContext() {
		super();
	}
	
	public DataExportContext(String partitionKey) {
		this.partitionKey = partitionKey;
	}
	
	public DataExportContext(List<DataType> dataTypes) {
		// Keeps the caller's list itself, so later changes on either side are shared; the
		// two-argument constructor copies it instead.
		this.dataTypes = dataTypes;
	}
	
	public DataExportContext(String partitionKey, List<DataType> dataTypes) {
		this.partitionKey = partitionKey;
		this.dataTypes = dataTypes.stream().collect(Collectors.toList());
	}

}
