/*
 * Grants access only when every child evaluator grants it.
 */
package co.melnoria.plantview.taglibs.security;

import javax.servlet.http.HttpServletRequest;

public class AndEvaluator extends AbstractMultipleEvaluator {

    @Override
    public boolean evaluate(HttpServletRequest request) {
        // With no children the result is a denial, not a vacuous true.
        if (evaluators().isEmpty()) {
            return false;
        } else {
            // Stops at the first child that denies, so later children are not evaluated.
            for (Evaluator evaluator : evaluators()) {
                if (!evaluator.evaluate(request))
                    return false;
            }
        }

        return true;
    }

}
