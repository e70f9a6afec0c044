package co.melnoria.plantview.taglibs.smartadmin;

/**
 * Components that can be bound use this interface.
 * 
 *
 */
public interface HasDataOriginalTitle{

	
	/**
	 *  Set the data-original-title attribute. 
	 * 
	 * @param dataOriginalTitle
	 */
	public void setDataOriginalTitle(String dataOriginalTitle);
	
}
