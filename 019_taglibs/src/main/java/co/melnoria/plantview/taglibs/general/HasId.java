package co.melnoria.plantview.taglibs.general;

/**
 * The id of the element.
 */
public interface HasId {

	void setId(String id);
}
