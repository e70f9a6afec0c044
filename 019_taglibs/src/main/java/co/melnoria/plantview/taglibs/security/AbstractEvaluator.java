package co.melnoria.plantview.taglibs.security;

import java.util.Set;

/**
 * An evaluator of the roles of the current user.
 */
public abstract class AbstractEvaluator implements Evaluator {

	protected Set<String> roles;

	@Override
	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	@Override
	public Set<String> getRoles() {
		return roles;
	}
}
