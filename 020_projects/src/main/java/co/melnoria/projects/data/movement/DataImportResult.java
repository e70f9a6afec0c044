/*
 * Import result; ko marks failure with code 12 and the error, returning this for chaining.
 */
package co.melnoria.projects.data.movement;

public class DataImportResult extends AbstractDataMoveResult<DataImportContext> {

	public DataImportResult(DataImportContext context) {
		super(context);
	}
	
	public DataImportResult ko(Throwable error) {
		this.code = 12;
		this.error = error;
		
		return this;
	}
	
}
