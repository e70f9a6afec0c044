package co.melnoria.plantview.taglibs.general;

/**
 * The CSS classes of the element.
 */
public interface HasCssClass {

	void setCssClass(String cssClass);
}
