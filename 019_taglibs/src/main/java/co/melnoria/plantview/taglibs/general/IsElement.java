package co.melnoria.plantview.taglibs.general;

/**
 * The name of the HTML element the tag writes.
 */
public interface IsElement {

	void setElement(String element);
}
