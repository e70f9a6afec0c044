/*
 * Turns an access expression string into an evaluator nested at most one level deep. A null or
 * empty string permits all. A string containing only the and-operator or only the or-operator is
 * split into parts, which an AndEvaluator or OrEvaluator then combines. Any other string becomes a
 * single evaluator, and a string that matches no Evaluator.Type form is read as a plain
 * comma-separated role list. Using both operators in one string throws IllegalArgumentException.
 */
package co.melnoria.plantview.taglibs.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExpressionParser {

    public static final String OP_AND = " and";
    public static final String OP_OR = " or ";

    public static Evaluator parse(String expression) {
        if (expression == null || expression.isEmpty()) {
            return new PermitAllEvaluator();
        }

        if (expression.contains(OP_AND) && expression.contains(OP_OR)) {
            throw new IllegalArgumentException("' and' and ' or ' operators are mutually excluive");
        } else if (expression.contains(OP_AND)) {
            List<Evaluator> evaluators = parseEvluators(expression, OP_AND);

            AndEvaluator andEvaluator = new AndEvaluator();
            andEvaluator.setEvaluators(evaluators);

            return andEvaluator;
        } else if (expression.contains(OP_OR)) {
            List<Evaluator> evaluators = parseEvluators(expression, OP_OR);

            OrEvaluator orEvaluator = new OrEvaluator();
            orEvaluator.setEvaluators(evaluators);

            return orEvaluator;
        } else {
            /*
             * Not a complex expression, then it means it's just a single
             * evaluator
             */
            for (Evaluator.Type type : Evaluator.Type.values()) {
                if (type.isExpression(expression)) {
                    Set<String> roles = type.parseRoles(expression);
                    return EvaluatorFactory.build(type, roles);
                }
            }

            /* resolving to hasRoles style evaluator */
            return EvaluatorFactory.build(Evaluator.Type.hasRoles, Evaluator.Type.toRoles(expression));
        }
    }

    private static List<Evaluator> parseEvluators(String expression, String op) {
        // For example, "hasRole('A') or hasRole('B')" splits into two parts, and each part is
        // trimmed before parsing.
        String expressions[] = expression.split(op);

        List<Evaluator> evaluators = null;

        if (expressions.length > 0) {

            evaluators = new ArrayList<>(expressions.length);

            for (int i = 0; i < expressions.length; i++) {
                String directive = expressions[i].trim();

                Evaluator eval = parseEvaluator(directive);

                // Parts of a compound expression get no plain-list fallback, so a part that
                // matches no type throws.
                if (eval == null) {
                    throw new IllegalArgumentException("complex 'and' expression :" + expression);
                }

                evaluators.add(eval);
            }

            return evaluators;
        }

        throw new IllegalArgumentException("empty complex 'and' expression :" + expression);
    }

    /**
     * Checks every type without stopping, so the last matching type decides. Returns null when no
     * type matches.
     */
    private static Evaluator parseEvaluator(String directive) {
        Evaluator evaluator = null;
        for (Evaluator.Type type : Evaluator.Type.values()) {
            if (type.isExpression(directive)) {
                Set<String> roles = type.parseRoles(directive);
                evaluator = EvaluatorFactory.build(type, roles);
            }
        }
        return evaluator;
    }

}
