/*
 * Defines the contract for role-based access checks and the Type enum, which recognizes expression
 * forms such as hasRole('A','B') and extracts their role names. The default methods read the
 * current authentication from the Spring Security context holder. Evaluation therefore depends on
 * the current thread's security context, not on the request argument.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public interface Evaluator {

    enum Type {
        hasRole("hasRole(", ")"),
        hasRoles("hasRoles(", ")"),
        anyRoles("anyRoles(", ")"),
        permitAll("permitAll()", null);

        private String open;
        private String close;

        public boolean isExpression(String expression) {
            // A null close marks the permitAll form, which must match exactly. The other forms
            // need only the matching prefix and suffix.
            if (close == null) {
                return open.equals(expression);
            }
            return expression.startsWith(open) && expression.endsWith(close);
        }

        /**
         * Returns null when the expression does not match this type and an empty set for
         * permitAll. For example, "hasRole('A', 'B')" gives content "'A', 'B'" and then {A, B}.
         */
        public Set<String> parseRoles(String expression) {
            if (isExpression(expression)) {
                if (close == null) {
                    return Collections.emptySet();
                }
                String content = expression.substring(open.length(), expression.length() - close.length());
                return toRoles(content);
            }
            return null;
        }

        public static Set<String> toRoles(String commaSeparated) {
            // A limit of -1 keeps trailing empty pieces, so "A," yields {"", A}. The TreeSet
            // removes duplicates and sorts the names.
            String[] roleArray = commaSeparated.split(",", -1);
            Set<String> roles = new TreeSet<>();
            for (int i = 0; i < roleArray.length; i++)
                roles.add(roleArray[i].replace("'", "").trim());
            return roles;
        }

        Type(String open, String close) {
            this.open = open;
            this.close = close;
        }
    }

    public boolean evaluate(HttpServletRequest request);

    public void setRoles(Set<String> roles);

    public Set<String> getRoles();

    /**
     * Returns null when there is no context or no authentication.
     */
    default public Collection<? extends GrantedAuthority> currentAuthorities() {
        SecurityContext ctx = SecurityContextHolder.getContext();
        if (ctx != null && ctx.getAuthentication() != null) {
            return ctx.getAuthentication().getAuthorities();
        }
        return null;
    }

    /**
     * Never returns null. An unauthenticated user gets an empty set.
     */
    default public Set<String> currentRoles() {
        Set<String> roles = new TreeSet<>();
        Collection<? extends GrantedAuthority> auths = currentAuthorities();
        if (auths != null) {
            for (GrantedAuthority auth : auths) {
                roles.add(auth.getAuthority());
            }
        }
        return roles;
    }
}
