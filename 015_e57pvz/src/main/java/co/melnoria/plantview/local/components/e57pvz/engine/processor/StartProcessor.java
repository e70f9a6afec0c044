/*
 * Pipeline step that only logs the absolute project path and the project id through the context,
 * changing no state.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartProcessor implements Processor<E57PvzContext>
{
	protected final static Logger logger = LoggerFactory.getLogger(StartProcessor.class);

	@Override
	public void process(E57PvzContext context)
	{
		context.info(logger, "path={}, id={}",
		        context.getProjectPath().toAbsolutePath().toString(),
                context.getProject().getId(),
		        context.getProjectPath().toAbsolutePath().toString()
        );
	}
}
