/*
 * Analyzer exception that can also hold the task element being handled when it was raised. Only
 * the cause-and-element constructor sets that element, so the two message constructors leave
 * hasCurrent false.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;

public class AnalyzerElementException
        extends
        AnalyzerException {

    /**
     * Stays null unless the cause-and-element constructor assigned it.
     */
    private AnalyzerTaskElement current;

    public AnalyzerTaskElement getCurrent() {
        return current;
    }

    public boolean hasCurrent() {
        return current != null;
    }

    public AnalyzerElementException(String message) {
        super(message);
    }

    public AnalyzerElementException(String message, Throwable cause) {
        super(message, cause);
    }

    public AnalyzerElementException(Throwable cause, AnalyzerTaskElement current) {
        super(cause);
        this.current = current;
    }

}
