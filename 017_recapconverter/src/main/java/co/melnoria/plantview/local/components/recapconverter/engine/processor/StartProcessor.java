/*
 * Logs the start of a conversion: project name and id, project path and the conversion type from
 * the parameters; it changes no state.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartProcessor implements Processor<RecapConverterContext> {

    protected static final Logger logger = LoggerFactory.getLogger(StartProcessor.class);

	@Override
	public void process(RecapConverterContext context) {
		RecapConverterContext.ConversionParams analysisOptions = context.getConversionParams();

		context.info(logger, "Started");
		// getProject() supplies both name and id, so the context must already hold a project.
		context.info(logger, "Project '{}', id={}", context.getProject().getName(), context.getProject().getId());
		context.info(logger, "Path '{}'", context.projectPath());
		context.info(logger, "Conversion '{}'", analysisOptions.getType());
	}
}
