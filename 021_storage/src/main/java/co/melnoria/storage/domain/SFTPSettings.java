/*
 * Connection settings for an SFTP storage: host, port, base directory and company, plus the
 * inherited credentials. equals and hashCode come from AuthStorageSettings, so two instances with
 * different hosts but the same credentials are equal.
 */
package co.melnoria.storage.domain;

public class SFTPSettings extends AuthStorageSettings {

	private String companyId;

	private String host;
	/**
	 * Boxed so the port can stay null when unset.
	 */
	private Integer port;
	private String directory;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public boolean isAnonymous() {
		// True only when both fields are null or blank. For example, username "  " with password
		// null gives true, but username "bob" gives false.
		return (username == null || username.trim().isEmpty()) && (password == null || password.trim().isEmpty());
	}

	@Override
	public SFTPSettings clone() {
		// Copies field by field into a new instance rather than calling super.clone. Any field
		// added later must also be copied here.
		SFTPSettings sftpSettings = new SFTPSettings();
		sftpSettings.username = username;
		sftpSettings.password = password;

		sftpSettings.companyId = companyId;
		sftpSettings.host = host;
		sftpSettings.port = port;
		sftpSettings.directory = directory;

		return sftpSettings;
	}

}
