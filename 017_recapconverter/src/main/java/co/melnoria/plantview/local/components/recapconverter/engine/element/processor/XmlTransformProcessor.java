/*
 * Writes the standalone recap project file for one element at its target rcp path. For BUILD
 * scenes the xml is trimmed with removeSiblings in light mode, or rebuilt with toStandalone from
 * the target rcs and rcc relative paths otherwise, and then written fresh. For other actions
 * outside light mode it is rebuilt and rewritten in place, and in light mode nothing is written.
 * Failures become element exceptions after the interruption check, and the final log line runs
 * after any branch that does not throw.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruption;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.RecapXmlTransformer;
import co.melnoria.plantview.local.components.recapconverter.io.RecapXmlWriter;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlTransformProcessor implements Processor<RecapConverterTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(XmlTransformProcessor.class);

	@Override
	public void process(RecapConverterTaskElementContext context) {
		RecapScene recapScene = context.getRecapScene();
		Path targetRcpPath = context.getTargetRcpPath();
		String targetSupportRcsRelativePath = context.getTargetSupportRcsRelativePath();
		String targetSupportRccRelativePath = context.getTargetSupportRccRelativePath();

		try {
			if ( context.isElementAction(RecapScene.Action.BUILD) ) {
				XPathParser xml = null;

				if ( context.getParentContext().isLight() ) {
					xml = RecapXmlTransformer.removeSiblings(recapScene);;
				} else {
					xml = RecapXmlTransformer.toStandalone(recapScene, targetSupportRcsRelativePath, targetSupportRccRelativePath);
				}

				// Create and write the standalone recap xml
				RecapXmlWriter.write(recapScene.getId(), targetRcpPath, xml);
			} else if ( !context.getParentContext().isLight() ){
				// This toStandalone call takes the target rcp path and only the rcs relative path,
				// unlike the BUILD branch.
				XPathParser xml = RecapXmlTransformer.toStandalone(recapScene, targetRcpPath, targetSupportRcsRelativePath);
				RecapXmlWriter.rewrite(recapScene.getId(), targetRcpPath, xml);
			}
		} catch(Exception e) {
			ThreadInterruptionHelper.checkForInterruptionExceptionCause(e, ThreadInterruption.thrower);

			throw ConverterExceptionFactory.elementException(e, context.getElement());
		}

		context.info(logger, "'{}' created", subpath(targetRcpPath));
	}

	private String subpath(Path target) {
		// Keeps the last two names of the absolute path, e.g. /work/out/site/scan.rcp gives
		// site/scan.rcp; target needs at least two name elements.
		return target.toAbsolutePath().subpath(target.getNameCount() - 2, target.getNameCount()).toString();
	}

}
