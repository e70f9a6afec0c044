package co.melnoria.plantview.taglibs.smartadmin;

/**
 * Components that can be bound use this interface.
 * 
 *
 */
public interface HasDataContent{

	
	/**
	 *  Set the data-content attribute. 
	 *  The text can not contains HTML tags, for that use  {@link HasDataHtml#setDataHtml(boolean)} 
	 *  
	 * @param dataContent
	 */
	public void setDataContent(String dataContent);
	
}
