/*
 * First element step: logs an empty info line, then calls startElement, which creates the audit
 * record that endElement later needs.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartElementProcessor implements Processor<E57PvzTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(StartElementProcessor.class);

    @Override
    public void process(E57PvzTaskElementContext context) {
        context.info(logger,"");
        context.startElement();
    }

}
