package co.melnoria.plantview.taglibs.security;

/**
 * <code>hasRole</code> style multi-role evaluation
 *
 */
public class HasRolesEvaluator extends HasRoleEvaluator {
}
