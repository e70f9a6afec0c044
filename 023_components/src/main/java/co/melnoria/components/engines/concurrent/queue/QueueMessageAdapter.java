package co.melnoria.components.engines.concurrent.queue;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.Response;

/**
 * One unit of work of a consumer: the context and the response a consumer engine works on.
 */
public class QueueMessageAdapter<C extends ContextBase, R extends Response> {

	private final C context;
	private final R response;

	public QueueMessageAdapter(C context, R response) {
		this.context = context;
		this.response = response;
	}

	public C getContext() {
		return context;
	}

	public R getResponse() {
		return response;
	}
}
