/*
 * Message-only element exception created by
 * AnalyzerExceptionFactory.elementScanModuleMissingException, with no current element attached.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

public class ScanModuleMissingException
        extends
        AnalyzerElementException {

    public ScanModuleMissingException(String message) {
        super(message);
    }

}
