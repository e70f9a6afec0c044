package co.melnoria.plantview.taglibs.smartadmin;

/**
 * Components that can be bound use this interface.
 * 
 *
 */
public interface HasDataPlacement{

	
	/**
	 *  Set the data-placement attribute. 
	 * The Direction of the popover can be <strong>top</strong>, <strong>left</strong>, <strong>bottom</strong>, <strong>right</strong>
	 * 
	 * @param dataPlacement
	 */
	public void setDataPlacement(String dataPlacement);
	
}
