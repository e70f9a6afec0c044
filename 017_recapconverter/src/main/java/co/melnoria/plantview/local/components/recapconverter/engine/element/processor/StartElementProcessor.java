/*
 * Logs the element's action, then calls startElement. That call marks the element WORKING,
 * registers it with the task element service and creates the audit record that the later audit and
 * end calls rely on.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartElementProcessor implements Processor<RecapConverterTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(StartElementProcessor.class);

    @Override
    public void process(RecapConverterTaskElementContext context) {
        context.info(logger, "{}", context.getElementAction());

        context.startElement();
    }
}
