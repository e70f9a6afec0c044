/*
 * Holds the connection settings for an FTP storage target as a mutable bean, adding host, port,
 * security, timeout and transfer options to the username and password inherited from
 * AuthStorageSettings. Every option except security starts out null. Equality and hashing use only
 * the inherited state plus directory, host and port, so two settings that differ only in timeouts,
 * mode or security compare equal. clone copies each field by hand, and toString prints only the
 * non-null values, with the password masked.
 */
package co.melnoria.storage.domain;

public class FTPSettings extends AuthStorageSettings {

	public enum Security {
		NONE, FTPS, FTPES;
	}

	public enum Mode {
		ACTIVE, PASSIVE;
	}

	public enum TrustManager {
		ALL, VALID, NONE;
	}

	private String companyId;

	private String host;
	private Integer port;
	/**
	 * Security is the only field with a non-null default, so a fresh instance already reports NONE
	 * in toString and passes NONE on through clone.
	 */
	private Security security = Security.NONE;
	private String secureProtocol;
	private Boolean secureImplicit;
	private TrustManager secureTrustManager;
	private String channelProtection;

	private Integer connectionTimeout;
	private Integer dataTimeout;
	private Integer socketTimeout;
	private Integer keepAliveTimeout;
	private Integer keepAliveReplyTimeout;

	private Integer bufferSize;
	private Boolean binaryTransfer;
	private Mode mode;
	private Boolean epsvWithIpv4;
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

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public String getSecureProtocol() {
		return secureProtocol;
	}

	public void setSecureProtocol(String secureProtocol) {
		this.secureProtocol = secureProtocol;
	}

	public Boolean getSecureImplicit() {
		return secureImplicit;
	}

	public void setSecureImplicit(Boolean secureImplicit) {
		this.secureImplicit = secureImplicit;
	}

	public TrustManager getSecureTrustManager() {
		return secureTrustManager;
	}

	public void setSecureTrustManager(TrustManager secureTrustManager) {
		this.secureTrustManager = secureTrustManager;
	}

	public String getChannelProtection() {
		return channelProtection;
	}

	public void setChannelProtection(String channelProtection) {
		this.channelProtection = channelProtection;
	}

	public Integer getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(Integer connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public Integer getDataTimeout() {
		return dataTimeout;
	}

	public void setDataTimeout(Integer dataTimeout) {
		this.dataTimeout = dataTimeout;
	}

	public Integer getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(Integer socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public Integer getKeepAliveTimeout() {
		return keepAliveTimeout;
	}

	public void setKeepAliveTimeout(Integer keepAliveTimeout) {
		this.keepAliveTimeout = keepAliveTimeout;
	}

	public Integer getKeepAliveReplyTimeout() {
		return keepAliveReplyTimeout;
	}

	public void setKeepAliveReplyTimeout(Integer keepAliveReplyTimeout) {
		this.keepAliveReplyTimeout = keepAliveReplyTimeout;
	}

	public Integer getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(Integer bufferSize) {
		this.bufferSize = bufferSize;
	}

	public Boolean getBinaryTransfer() {
		return binaryTransfer;
	}

	public void setBinaryTransfer(Boolean binaryTransfer) {
		this.binaryTransfer = binaryTransfer;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Boolean getEpsvWithIpv4() {
		return epsvWithIpv4;
	}

	public void setEpsvWithIpv4(Boolean epsvWithIpv4) {
		this.epsvWithIpv4 = epsvWithIpv4;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * Anonymous means both credentials are missing: each must be null or whitespace only. For
	 * example, username "  " with a null password gives true, while username "bob" with password
	 * "" gives false because the username has text.
	 */
	public boolean isAnonymous() {
		return (username == null || username.trim().isEmpty()) && (password == null || password.trim().isEmpty());
	}

	@Override
	public int hashCode() {
		// Uses the same fields that equals compares (the superclass state, directory, host, port),
		// so equal objects always hash equal; adding a field to equals without adding it here
		// would break that contract.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((directory == null) ? 0 : directory.hashCode());
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		result = prime * result + ((port == null) ? 0 : port.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass comparison runs before the class check and the cast, so the inherited
		// state must match before any FTP-specific field is looked at.
		if (!super.equals(obj))
			return false;
		// An exact class match is required, so an instance of a subclass never equals a plain
		// FTPSettings even when every compared field matches.
		if (getClass() != obj.getClass())
			return false;
		FTPSettings other = (FTPSettings) obj;
		// Each of the three fields is compared null-safely: two nulls count as equal, while null
		// against a value counts as unequal.
		if (directory == null) {
			if (other.directory != null)
				return false;
		} else if (!directory.equals(other.directory))
			return false;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equals(other.host))
			return false;
		if (port == null) {
			if (other.port != null)
				return false;
		} else if (!port.equals(other.port))
			return false;
		return true;
	}

	@Override
	public FTPSettings clone() {
		// Builds a new object instead of calling super.clone, so any field added to this class or
		// its parent must also be copied here or the clone will lose it. The values are shared
		// references, but all are strings, boxed numbers, booleans or enums, none of which can be
		// changed in place.
		FTPSettings ftpSettings = new FTPSettings();
		// The inherited credentials are reached directly as fields and copied along with the FTP
		// options.
		ftpSettings.username = username;
		ftpSettings.password = password;

		ftpSettings.companyId = companyId;
		ftpSettings.host = host;
		ftpSettings.port = port;
		ftpSettings.security = security;
		ftpSettings.secureProtocol = secureProtocol;
		ftpSettings.secureImplicit = secureImplicit;
		ftpSettings.secureTrustManager = secureTrustManager;
		ftpSettings.channelProtection = channelProtection;

		ftpSettings.connectionTimeout = connectionTimeout;
		ftpSettings.dataTimeout = dataTimeout;
		ftpSettings.socketTimeout = socketTimeout;
		ftpSettings.keepAliveTimeout = keepAliveTimeout;
		ftpSettings.keepAliveReplyTimeout = keepAliveReplyTimeout;

		ftpSettings.bufferSize = bufferSize;
		ftpSettings.binaryTransfer = binaryTransfer;
		ftpSettings.mode = mode;
		ftpSettings.epsvWithIpv4 = epsvWithIpv4;
		ftpSettings.directory = directory;

		return ftpSettings;
	}

	@Override
	public String toString() {
		// Each non-null field adds "name=value, " and a null one adds nothing, so with only host
		// "h" and port 21 set the result is "FTPSettings [host=h, port=21, security=NONE, ]",
		// where the trailing comma remains because directory is null. The password value itself
		// never appears, only a fixed mask of asterisks.
		return "FTPSettings ["
				+ (companyId != null ? "companyId=" + companyId + ", " : "")
				+ (host != null ? "host=" + host + ", " : "")
				+ (port != null ? "port=" + port + ", " : "")
				+ (security != null ? "security=" + security + ", " : "")
				+ (secureProtocol != null ? "secureProtocol=" + secureProtocol + ", "
						: "")
				+ (secureImplicit != null ? "secureImplicit=" + secureImplicit + ", "
						: "")
				+ (secureTrustManager != null ? "secureTrustManager=" + secureTrustManager
						+ ", " : "")
				+ (channelProtection != null ? "channelProtection=" + channelProtection
						+ ", " : "")
				+ (connectionTimeout != null ? "connectionTimeout=" + connectionTimeout
						+ ", " : "")
				+ (dataTimeout != null ? "dataTimeout=" + dataTimeout + ", " : "")
				+ (socketTimeout != null ? "socketTimeout=" + socketTimeout + ", " : "")
				+ (keepAliveTimeout != null ? "keepAliveTimeout=" + keepAliveTimeout
						+ ", " : "")
				+ (keepAliveReplyTimeout != null ? "keepAliveReplyTimeout="
						+ keepAliveReplyTimeout + ", " : "")
				+ (username != null ? "username=" + username + ", " : "")
				+ (password != null ? "password=*********, " : "")
				+ (bufferSize != null ? "bufferSize=" + bufferSize + ", " : "")
				+ (binaryTransfer != null ? "binaryTransfer=" + binaryTransfer + ", "
						: "")
				+ (mode != null ? "mode=" + mode + ", " : "")
				+ (epsvWithIpv4 != null ? "epsvWithIpv4=" + epsvWithIpv4 + ", " : "")
				+ (directory != null ? "directory=" + directory : "") + "]";
	}

}
