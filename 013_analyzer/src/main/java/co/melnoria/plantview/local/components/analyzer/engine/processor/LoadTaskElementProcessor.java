/*
 * Prepares the project directory and loads the elements an analysis will work on. It first runs
 * the extension normalizer over the project directory, using the project's creation date. It then
 * imports the project path into the context and loads the task elements. An empty result throws
 * NoSuchElementToProcessException, which the end post-processor reports as no elements found
 * rather than as an error.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;
import co.melnoria.plantview.local.components.analyzer.engine.exception.NoSuchElementToProcessException;
import co.melnoria.plantview.local.components.io.service.ExtensionNormalizer;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadTaskElementProcessor implements Processor<AnalyzerContext> {
    protected static final Logger logger = LoggerFactory.getLogger(LoadTaskElementProcessor.class);

    @Override
    public void process(AnalyzerContext context) {
        normalizeProjectPath(context);

        // importazione del path
        context.importProjectPath(logger);

        List<AnalyzerTaskElement> elements = context.loadTaskElement();
        if (elements.isEmpty()) {
            // Throwing on an empty list stops the run here, so later processors never start with
            // zero elements.
            throw new NoSuchElementToProcessException();
        }
        context.info(logger, "{} element{} will be processed", elements.size(), FormatUtils.plural(elements.size()));
    }

    private void normalizeProjectPath(AnalyzerContext context){
        ExtensionNormalizer normalizer = new ExtensionNormalizer();
        ExtensionNormalizer.NormalizeResult result = null;
        try {
            // An IOException from opening the directory stream or from normalizing is wrapped with
            // the project path in the message, so result is never null when the checks below run.
            result = normalizer.normalize(TimeUtils.toLocalDate(context.getProject().getCreateDate()), context.projectPathDirectoryStream());
        } catch (IOException e) {
            throw AnalyzerExceptionFactory.wrapException("Normalize project path '" + context.projectPath() + "'", e);
        }
        // A code above 4 is only logged, not thrown, so loading continues after a failed
        // normalization; 4 means skipped; lower codes log the rename count only when at least one
        // file was renamed.
        if(result.getCode() > 4){
            context.error(logger, "Normalization ended with error", result.getError());
        } else if (result.getCode() == 4){
            context.info(logger, "Normalization skipped");
        } else if (result.getNormalized().size() > 0){
            context.info(logger, "Normalization done. Total file{} renamed: {}", FormatUtils.plural(result.getNormalized().size()), result.getNormalized().size());
        }
    }
}
