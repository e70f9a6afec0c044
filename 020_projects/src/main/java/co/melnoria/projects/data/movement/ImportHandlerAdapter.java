/*
 * Base class that does nothing in every callback, so subclasses override only what they need;
 * preHandle returns true unless overridden.
 */
package co.melnoria.projects.data.movement;

public abstract class ImportHandlerAdapter implements ImportHandler {
	
	@Override
	public void preLoad(DataImportContext context) {
		
	}
	
	@Override
	public boolean preHandle(DataImportContext context) {
		return true;
	}
	
	@Override
	public void postHandle(DataImportContext context) {
		
	}
	
	@Override
	public void finallyHandle(DataImportContext context) {
		
	}

}
