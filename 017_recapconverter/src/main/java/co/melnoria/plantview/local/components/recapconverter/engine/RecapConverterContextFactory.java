/*
 * Builds one RecapConverterContext per conversion task and wires in the injected task element
 * service, decap handler and i18n messages. It first creates an analyzer context with an empty
 * snapshot for the given project, path and partition key. The new context then takes its IO
 * service and event publisher from that analyzer context.
 */
package co.melnoria.plantview.local.components.recapconverter.engine;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContextFactory;
import co.melnoria.plantview.local.components.recapconverter.io.decap.DecapExecHandler;
import co.melnoria.plantview.local.components.recapconverter.service.RecapConverterTaskElementService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class RecapConverterContextFactory {

	@Autowired
	private AnalyzerContextFactory analyzerContextFactory;

	@Autowired
	private RecapConverterTaskElementService taskElementService;

	@Autowired
	private DecapExecHandler decapExecHandler;

	@Autowired
	@Qualifier("i18nMessages")
	private I18nMessages messages;

	/**
	 * Each call builds a fresh analyzer context and a fresh conversion context; nothing is shared
	 * between tasks apart from the injected services.
	 */
	public RecapConverterContext newContext(
			Task task,
			RecapConverterContext.ConversionParams conversionParams,
			Project project,
			Path projectPath,
			String partitionKey) {

		AnalyzerContext analyzerContext = analyzerContextFactory.fastWithEmtpySnapshot(project, projectPath, partitionKey);

		RecapConverterContext e57PvzContext = new RecapConverterContext(
				task,
				analyzerContext,
				conversionParams,
				taskElementService,
				decapExecHandler,
				messages);

		return e57PvzContext;
	}

}
