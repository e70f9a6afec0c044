package co.melnoria.plantview.taglibs.general;

/**
 * The name of the form element.
 */
public interface HasName {

	/**
	 * Sets the name of the form element.
	 */
	void setName(String name);
}
