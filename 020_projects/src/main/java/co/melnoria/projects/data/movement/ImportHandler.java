/*
 * Four callbacks all receive the same DataImportContext; only preHandle returns a value.
 */
package co.melnoria.projects.data.movement;

public interface ImportHandler {
	
	public void preLoad(DataImportContext context);
	
	public boolean preHandle(DataImportContext context);
	
	public void postHandle(DataImportContext context);
	
	public void finallyHandle(DataImportContext context);

}
