/*
 * Unchecked exception for the analyzer engine, so it propagates without throws clauses; its
 * constructors pass message and cause straight to RuntimeException.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

public class AnalyzerException
        extends
        RuntimeException {

    public AnalyzerException() {
        super();
    }

    public AnalyzerException(String message) {
        super(message);
    }

    public AnalyzerException(String message, Throwable cause) {
        super(message, cause);
    }

    public AnalyzerException(Throwable cause) {
        super(cause);
    }

}
