/*
 * Message-only element exception built by AnalyzerExceptionFactory.elementExclusionException. It
 * never carries a current element.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

public class AnalyzerElementExclusionException
        extends
        AnalyzerElementException {

    public AnalyzerElementExclusionException(String message) {
        super(message);
    }

}
