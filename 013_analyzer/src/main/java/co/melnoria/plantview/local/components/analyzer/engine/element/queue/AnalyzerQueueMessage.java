/*
 * Queue message that pairs one element context with a freshly constructed ResponseBase, which the
 * consumer engine's processors and post-processors then work with.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;

public class AnalyzerQueueMessage
extends QueueMessageAdapter<AnalyzerTaskElementContext, ResponseBase> {

    public AnalyzerQueueMessage(AnalyzerTaskElementContext context) {
        super(context, new ResponseBase());
    }

}
