/*
 * Lets nested accordion tags find the enclosing group and read its id.
 */
package co.melnoria.plantview.taglibs.smartadmin.accordion;

public interface IsAccordionGroup {

	public String getId();
}
