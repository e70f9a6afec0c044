/*
 * Declares a data-type test and a boolean check on one imported object, given the import context.
 */
package co.melnoria.projects.data.movement;

public interface ImportFilter {
	
	public boolean supports(DataType dataType);
	
	public boolean doFilter(DataImportContext context, Object tData);

}
