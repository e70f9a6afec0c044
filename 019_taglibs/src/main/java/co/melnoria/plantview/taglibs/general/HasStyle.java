package co.melnoria.plantview.taglibs.general;

/**
 * The inline style of the element.
 */
public interface HasStyle {

	void setStyle(String style);
}
