/*
 * Makes sure the plugin folder exists before analysis. It logs only when allocatePluginFolder
 * reports that it created the folder, and wraps any failure in an analyzer exception.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginFolderAllocatorProcessor implements Processor<AnalyzerContext> {
    protected static final Logger logger = LoggerFactory.getLogger(PluginFolderAllocatorProcessor.class);

    @Override
    public void process(AnalyzerContext context) {
        // preparo la cache
        try {
            boolean created = context.allocatePluginFolder();
            if (created) {
                context.info(logger, "Cache path created", context.getPluginFolderPath());
            }
        } catch (Throwable t) {
            // Catching Throwable means a failure from allocation or from logging aborts this step
            // with the same wrapped message.
            throw AnalyzerExceptionFactory.wrapException("Error locating plugin folder", t);
        }
    }

}
