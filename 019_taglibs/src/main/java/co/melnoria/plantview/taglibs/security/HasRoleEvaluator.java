/*
 * Grants access when the current user holds at least one of the configured roles.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.GrantedAuthority;

public class HasRoleEvaluator extends AbstractEvaluator {

    @Override
    public boolean evaluate(HttpServletRequest request) {
        if (roles == null || roles.isEmpty()) {
            return false;
        }

        // Compares each authority string against the configured set and returns on the first
        // match.
        Collection<? extends GrantedAuthority> autorities = currentAuthorities();
        if (autorities != null) {
            for (GrantedAuthority auth : autorities) {
                if (roles.contains(auth.getAuthority())) {
                    return true;
                }
            }
        }

        return false;
    }

}
