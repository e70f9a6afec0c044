/*
 * Import failure tied to the path of the file being imported, which can describe itself as a small
 * JSON object.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

import co.melnoria.components.string.FormatUtils;

import java.nio.file.Path;

public class AnalyzerImportElementException
        extends
        AnalyzerImportException {

    private Path elementPath;

    public Path elementPath() {
        return elementPath;
    }

    /**
     * Builds a string of the form {"file": "<absolute path>", "message": "<cause message>"}, with
     * both values passed through FormatUtils.jsonEscape. The path is made absolute before it is
     * written.
     */
    public String getMetadata() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"").append("file").append("\": ");
        builder.append("\"").append(FormatUtils.jsonEscape(elementPath.toAbsolutePath().toString())).append("\", ");
        builder.append("\"").append("message").append("\": ");
        builder.append("\"").append(FormatUtils.jsonEscape(getCause().getMessage())).append("\"");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Reads cause.getMessage() straight away, so a null cause fails during construction.
     */
    public AnalyzerImportElementException(Path elementPath, Throwable cause) {
        super(cause.getMessage(), cause);
        this.elementPath = elementPath;
    }

}
