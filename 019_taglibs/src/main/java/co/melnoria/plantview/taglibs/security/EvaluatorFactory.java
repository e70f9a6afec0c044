/*
 * Maps each Evaluator.Type to its evaluator class and hands that evaluator the parsed roles.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.Set;

public class EvaluatorFactory {

    public static final Evaluator build(Evaluator.Type type, Set<String> roles) {
        Evaluator evaluator = null;
        switch (type) {
        case hasRole:
            evaluator = new HasRoleEvaluator();
            break;
        case hasRoles:
            evaluator = new HasRolesEvaluator();
            break;
        case anyRoles:
            evaluator = new AnyRolesEvaluator();
            break;
        case permitAll:
            evaluator = new PermitAllEvaluator();
            break;
		default:
			break;
        }

        // For permitAll the roles are ignored, because PermitAllEvaluator.setRoles does nothing.
        evaluator.setRoles(roles);

        return evaluator;
    }
}
