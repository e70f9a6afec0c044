/*
 * Static helpers that build the analyzer exception types. Every one of them returns a
 * RuntimeException, so callers can throw the result without declaring it.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;

import java.nio.file.Path;

public class AnalyzerExceptionFactory {

    /**
     * Reuses the cause's own message as the new message. A null e fails here, because getMessage
     * is called on it.
     */
    public static RuntimeException wrapException(Throwable e) {
        return new AnalyzerException(e.getMessage(), e);
    }

    public static RuntimeException wrapException(String message, Throwable e) {
        return new AnalyzerException(message, e);
    }
    
    /**
     * The cause is first passed through ThrowableUtils.resolveCause. The resulting exception takes
     * its message from that resolved cause, not from e.
     */
    public static RuntimeException contextElementException(Path elementPath, Throwable e) {
        return new AnalyzerImportElementException(
                elementPath,
                ThrowableUtils.resolveCause(e));
    }
    
    public static RuntimeException elementException(String message) {
        return new AnalyzerElementException(message);
    }
    
    public static RuntimeException elementExclusionException(String message) {
        return new AnalyzerElementExclusionException(message);
    }
    
    public static RuntimeException elementScanModuleMissingException(String message) {
        return new ScanModuleMissingException(message);
    }

    
    /**
     * This is the only helper that attaches an element, so hasCurrent on the result is true
     * exactly when current is non-null.
     */
    public static RuntimeException elementException(Throwable cause, AnalyzerTaskElement current) {
        return new AnalyzerElementException(cause, current);
    }
}
