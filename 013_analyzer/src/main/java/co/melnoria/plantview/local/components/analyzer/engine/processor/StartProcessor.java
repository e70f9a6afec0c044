/*
 * Logs the start of an analysis run: the project name and id, the project path, the plugin folder
 * path labelled as the cache path, and the three analysis flags. It only reads the context and
 * changes no state.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.engine.AnalysisOptions;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartProcessor implements Processor<AnalyzerContext> {
    protected static final Logger logger = LoggerFactory.getLogger(StartProcessor.class);

    @Override
    public void process(AnalyzerContext context) {
        AnalysisOptions analysisOptions = context.getAnalysisOptions();
        context.info(logger, "Started");
        context.info(logger, "Project '{}', id={}", context.getProject().getName(), context.getProject().getId());
        context.info(logger, "Path '{}'", context.projectPath());
        context.info(logger, "Cache path '{}'", context.getPluginFolderPath());
        // The values come from the options fetched at the top, in the order complete,
        // delete-missing, clean-plugin-folder.
        context.info(logger, "Complete={}, DeleteMissing={}, CleanPluginFolder={}", analysisOptions.isComplete(), analysisOptions.doDeleteMissing(), analysisOptions.doCleanPluginFolder());
    }
}
