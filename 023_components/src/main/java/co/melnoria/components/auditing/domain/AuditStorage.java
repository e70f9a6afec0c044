/*
 * Holds one storage task's type, state and error text with the connection it used: protocol,
 * server, port, username, folder, and proxy host, port and username, each set by its own setter.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of a storage (store or retrieve) task.
 */
public class AuditStorage extends Audit {

	private String taskType;
	private String taskState;
	private String error;
	private String protocol;
	private String server;
	/**
	 * Integer, so null when no port was given rather than 0.
	 */
	private Integer port;
	private String username;
	private String folder;
	private String proxyHost;
	/**
	 * Null when no proxy port was given, the same as port.
	 */
	private Integer proxyPort;
	private String proxyUsername;
	/**
	 * False unless setSmart(true) is called.
	 */
	private boolean smart;

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(Integer proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public void setSmart(boolean smart) {
		this.smart = smart;
	}
}
