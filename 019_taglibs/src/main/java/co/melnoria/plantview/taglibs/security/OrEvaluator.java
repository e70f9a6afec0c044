/*
 * Grants access when any child evaluator grants it, checking the children in list order.
 */
package co.melnoria.plantview.taglibs.security;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>or</code> style multiple expression evaluator
 *
 */
public class OrEvaluator extends AbstractMultipleEvaluator {

    @Override
    public boolean evaluate(HttpServletRequest request) {
        // With no children the result is a denial.
        if (evaluators().isEmpty()) {
            return false;
        } else {
            for (Evaluator evaluator : evaluators()) {
                if (evaluator.evaluate(request))
                    return true;
            }
        }

        return false;
    }

}
