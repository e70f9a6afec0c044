package co.melnoria.plantview.taglibs.general;

/**
 * The title of the element.
 */
public interface HasTitle {

	void setTitle(String title);
}
