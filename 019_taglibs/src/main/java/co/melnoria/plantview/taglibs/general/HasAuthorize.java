package co.melnoria.plantview.taglibs.general;

/**
 * An element shown according to a role expression (see {@link co.melnoria.plantview.taglibs.security.ExpressionParser}).
 */
public interface HasAuthorize {

	/**
	 * The role expression that decides how the element is written.
	 */
	void setAuthorize(String authorize);

	/**
	 * @param notAuthRender whether the element is written, disabled, when the expression does not hold
	 */
	void setNotAuthRender(Boolean notAuthRender);
}
