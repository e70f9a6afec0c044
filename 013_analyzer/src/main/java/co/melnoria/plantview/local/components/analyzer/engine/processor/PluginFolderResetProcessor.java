/*
 * Empties the plugin folder before analysis, but only when the context's clean-plugin-folder flag
 * is set. Any failure during deletion is wrapped and rethrown.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginFolderResetProcessor implements Processor<AnalyzerContext> {
    protected static final Logger logger = LoggerFactory.getLogger(PluginFolderResetProcessor.class);


    @Override
    public boolean isRunnable(AnalyzerContext context) {
        // Returns the context flag as is; false marks this step as not runnable, so the folder's
        // contents are kept.
        return context.isAnalysisCleanPluginFolder();
    }

    @Override
    public void process(AnalyzerContext context) {
        // svuoto la cache
        try {
            context.deletePluginFolder();
            context.info(logger, "Cache path cleaned");
        } catch (Throwable t) {
            // Catching Throwable gives every deletion or logging failure the same wrapped
            // cache-cleaning message.
            throw AnalyzerExceptionFactory.wrapException("Error cleaning cache path", t);
        }
    }
}
