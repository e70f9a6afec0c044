/*
 * Builds an E57PvzContext for a task by first creating an analyzer context for the given project,
 * path and partition key. It then combines that with the injected task element service, the
 * external E57/PVZ handler and the i18n messages.
 */
package co.melnoria.plantview.local.components.e57pvz.engine;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContextFactory;
import co.melnoria.plantview.local.components.e57pvz.io.ExternalE57PvzHandler;
import co.melnoria.plantview.local.components.e57pvz.service.E57PvzTaskElementService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class E57PvzContextFactory {

	@Autowired
	private AnalyzerContextFactory analyzerContextFactory;

	@Autowired
	private E57PvzTaskElementService taskElementService;

	@Autowired
	private ExternalE57PvzHandler e57pvzHandler;

	@Autowired @Qualifier("i18nMessages")
	private I18nMessages messages;

	/**
	 * Creates a new context on each call, so no state is shared between tasks. The caller still
	 * needs to call startContext on the result before using it.
	 */
	public E57PvzContext newContext(Task task, E57PvzContext.CompressionParams compressionParams, Project project, Path projectPath, String partitionKey) {
		final AnalyzerContext analyzerContext = analyzerContextFactory.fastWithEmtpySnapshot(project, projectPath, partitionKey);
		final E57PvzContext context = new E57PvzContext(task, analyzerContext, compressionParams, taskElementService, e57pvzHandler, messages);
		return context;
	}
}
