/*
 * Queue message that pairs one task element context with a fresh, empty ResponseBase for the
 * consumer engine to fill.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;

public class ConverterQueueMessage extends QueueMessageAdapter<RecapConverterTaskElementContext, ResponseBase> {

    public ConverterQueueMessage(RecapConverterTaskElementContext context) {
        // A new response object is created per message, so no response state is shared between
        // elements.
        super(context, new ResponseBase());
    }
}
