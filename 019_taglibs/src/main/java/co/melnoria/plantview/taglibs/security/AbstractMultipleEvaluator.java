/*
 * Base for evaluators that combine child evaluators. It holds them in a list created on first use
 * and carries no roles of its own.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class AbstractMultipleEvaluator implements Evaluator {

    protected List<Evaluator> evaluators;

    /**
     * Creating the list on demand lets addEvaluator work before any setEvaluators call.
     */
    public List<Evaluator> evaluators() {
        if (evaluators == null)
            evaluators = new ArrayList<>();

        return evaluators;
    }

    public void addEvaluator(Evaluator evaluator) {
        evaluators().add(evaluator);
    }

    public void addEvaluators(List<Evaluator> evaluators) {
        evaluators().addAll(evaluators);
    }

    public void setEvaluators(List<Evaluator> evaluators) {
        this.evaluators = evaluators;
    }

    /**
     * Roles belong to the child evaluators, so this type refuses to take any.
     */
    @Override
    public final void setRoles(Set<String> roles) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set<String> getRoles() {
        return Collections.emptySet();
    }
}
