/*
 * Passes when any configured role appears in the set returned by currentRoles(), and fails
 * otherwise.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class AnyRolesEvaluator extends AbstractEvaluator {

    @Override
    public boolean evaluate(HttpServletRequest request) {
        // With no roles configured nothing can match, so the check fails instead of passing.
        if (roles == null || roles.isEmpty())
            return false;

        Set<String> authorities = currentRoles();

        // A null set from currentRoles() also yields false.
        if (authorities != null) {
            for (String role : roles) {
                if (authorities.contains(role))
                    return true;
            }
        }

        return false;
    }

}
