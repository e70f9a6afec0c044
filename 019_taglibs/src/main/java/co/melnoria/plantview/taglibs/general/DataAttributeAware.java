package co.melnoria.plantview.taglibs.general;

/**
 * A tag that takes additional <code>data-*</code> attributes from its child tags.
 */
public interface DataAttributeAware extends AttributeAware {

	/**
	 * @param attribute its key without the <code>data-</code> prefix
	 */
	void addDataAttribute(AttributeAware.Attribute attribute);
}
