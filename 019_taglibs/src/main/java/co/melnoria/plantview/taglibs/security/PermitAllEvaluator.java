/*
 * Grants access to every request regardless of roles.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.Collections;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Evaluator used for empty expressions; always grants access.
 *
 */
public class PermitAllEvaluator implements Evaluator {

    @Override
    public boolean evaluate(HttpServletRequest request) {
        return true;
    }

    /**
     * Roles are ignored, so getRoles always returns an empty set.
     */
    @Override
    public void setRoles(Set<String> roles) {
        // NOOP
    }

    @Override
    public Set<String> getRoles() {
        return Collections.emptySet();
    }

}
