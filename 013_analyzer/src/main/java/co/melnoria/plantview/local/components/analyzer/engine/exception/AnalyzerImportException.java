/*
 * Analyzer exception for import failures, whose four constructors pass directly to
 * AnalyzerException. AnalyzerImportElementException extends it to add a file path.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

public class AnalyzerImportException
        extends
        AnalyzerException {

    public AnalyzerImportException() {
        super();
    }

    public AnalyzerImportException(String message) {
        super(message);
    }

    public AnalyzerImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public AnalyzerImportException(Throwable cause) {
        super(cause);
    }

}
