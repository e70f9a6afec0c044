/*
 * Writes the converted support paths back into the original recap project files, only in medium
 * mode. Element contexts that ended DONE are grouped by their scene's project path. Each project
 * is parsed once, every scene in it gets its voxel tree and shot info relative paths updated, and
 * the document then replaces the file. A failure in one project ends all of its elements in error
 * and is logged, while the remaining projects are still processed.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.metadata.AutodeskRecapMetadataReader;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.RecapXmlTransformer;
import co.melnoria.plantview.local.components.recapconverter.io.RecapXmlWriter;
import co.melnoria.tasks.domain.util.TaskElement;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Globally and finally transform the recap project xml
 */
public class GlobalXmlTransformProcessor implements Processor<RecapConverterContext> {

    protected static final Logger logger = LoggerFactory.getLogger(GlobalXmlTransformProcessor.class);

    /**
     * A single instance is shared across all projects and is used only to decode an error onto
     * each element before that element is ended.
     */
    private EndElementPostProcessor endElementProcessor = new EndElementPostProcessor();

    @Override
	public boolean isRunnable(RecapConverterContext context) {
		return context.isMedium();
	}

	@Override
	public void process(RecapConverterContext context) {
		context.info(logger, "Updating original recap project files...");

		// Elements in any state other than DONE are left out, so their scenes are not pointed at
		// target files.
		Map<Path, List<RecapConverterTaskElementContext>> recapOrigMap = context
				.taskElementsContext()
				.stream()
				.filter(tex -> TaskElement.State.DONE.equals(tex.getElement().getState()))
				.collect(Collectors.groupingBy(tex -> tex.getRecapScene().getPath(), Collectors.mapping(Function.identity(), Collectors.toList())));

		for ( Path rcpPath : recapOrigMap.keySet() ) {
			List<RecapConverterTaskElementContext> elements = recapOrigMap.get(rcpPath);

			// Throwable is caught so a failure in one project neither stops the loop nor escapes
			// process.
			try {
				updateAndReplace(rcpPath, elements);
			} catch(Throwable error) {
				endElementsInError(context, elements, error);

				context.error(logger, "Error replacing xml in '{}': {}", rcpPath, ThrowableUtils.prettyPrint(error));
			}
		}
	}

	private void updateAndReplace(Path rcpPath, List<RecapConverterTaskElementContext> elements) throws Exception {
		// All updates for the project apply to this one parsed document; if any update throws,
		// replace is not reached.
		XPathParser parser = AutodeskRecapMetadataReader.getRcpXmlParser(rcpPath);

		for ( RecapConverterTaskElementContext element : elements ) {
			String sceneId = element.getRecapScene().getId();
			String targetSupportRcsRelativePath = element.getTargetSupportRcsRelativePath();
			String targetSupportRccRelativePath = element.getTargetSupportRccRelativePath();

			// The voxel tree path always uses the rcs support file, whatever the action.
			RecapXmlTransformer.updateVoxelTreeRunTimeRelativePathNode(parser, sceneId, targetSupportRcsRelativePath);

			// BUILD scenes point the shot info to the rcc support file, the others to the rcs one
			String shotInfoRelativePath = null;

			if ( element.isElementAction(RecapScene.Action.BUILD) ) {
				shotInfoRelativePath = targetSupportRccRelativePath;
			} else {
				shotInfoRelativePath = targetSupportRcsRelativePath;
			}

			RecapXmlTransformer.updateProjectShotInfoRelativePathAttribute(parser, sceneId, shotInfoRelativePath);
		}

		RecapXmlWriter.replace(rcpPath, parser);
	}

	/**
	 * Each element gets the same error, and the per-element catch lets the others still be ended
	 * when one state update fails.
	 */
	private void endElementsInError(RecapConverterContext context, List<RecapConverterTaskElementContext> elements, Throwable error) {
		for ( RecapConverterTaskElementContext elementContext : elements ) {
			try {
				endElementProcessor.decodeErrorMessage(elementContext, error, false);
				elementContext.endElement();
			} catch(Throwable updateError) {
				elementContext.error(logger, "Error updating element state: {}", ThrowableUtils.prettyPrint(updateError));
			}
		}
	}
}
