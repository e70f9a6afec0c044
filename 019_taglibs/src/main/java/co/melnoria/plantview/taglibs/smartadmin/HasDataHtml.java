package co.melnoria.plantview.taglibs.smartadmin;

/**
 * Components that can be bound use this interface.
 * 
 *
 */
public interface HasDataHtml{

	
	/**
	 *  Set the data-html attribute. 
	 *  Tell bootstrap data content will be handle as HTML. 
	 *  
	 * @param dataHtml
	 */
	public void setDataHtml(boolean dataHtml);
	
}
