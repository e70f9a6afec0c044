package co.melnoria.plantview.local.components.e57pvz.io;

/**
 * What a compressor plug-in reads from its standard input: the action and its request.
 */
public class ExternalRequest {

	protected String action;

	protected Object request;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getRequest() {
		return request;
	}

	public void setRequest(Object request) {
		this.request = request;
	}

}
