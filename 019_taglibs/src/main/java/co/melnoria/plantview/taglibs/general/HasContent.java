package co.melnoria.plantview.taglibs.general;

/**
 * The HTML content of the element.
 */
public interface HasContent {

	void setContent(String content);
}
