/*
 * Reads the proxy host, port, username and password through Environment once, in the constructor,
 * and keeps them for subclasses. hasProxyConfig and hasProxyCredentials tell whether a proxy and
 * its login are set. The accessors expose host, port and username but not the password.
 */
package co.melnoria.storage.components;

import co.melnoria.components.env.Environment;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for the HTTP proxy configuration of the storage managers,
 * read from the {@code viinplan.proxy.*} settings.
 * 
 */
public abstract class AbstractHTTPProxyFactory {

	public static final String PROXY_HOST = "viinplan.proxy.host";
	public static final String PROXY_PORT = "viinplan.proxy.port";
	public static final String PROXY_USERNAME = "viinplan.proxy.username";
	public static final String PROXY_PASSWORD = "viinplan.proxy.password";

	protected String proxyHost;
	protected String proxyPort;
	protected String proxyUsername;
	protected String proxyPassword;

	public AbstractHTTPProxyFactory() {
		proxyHost = Environment.getProperty(PROXY_HOST);
		proxyPort = Environment.getProperty(PROXY_PORT);
		proxyUsername = Environment.getProperty(PROXY_USERNAME);
		proxyPassword = Environment.getProperty(PROXY_PASSWORD);
	}

	public boolean hasProxyConfig() {
		// Host and port must both be non-blank; a host with a blank port counts as no proxy.
		return StringUtils.isNotBlank(proxyHost) && StringUtils.isNotBlank(proxyPort);
	}

	public boolean hasProxyCredentials() {
		// The password only has to be non-null, so an empty password still counts as credentials
		// when a non-blank username is set.
		return StringUtils.isNotBlank(proxyUsername) && proxyPassword != null;
	}

	public String proxyHost() {
		return proxyHost;
	}

	public String proxyPort() {
		return proxyPort;
	}

	public String proxyUsername() {
		return proxyUsername;
	}

	@Override
	public String toString() {
		// The password is never included; with no username, host proxy.local and port 3128 this
		// gives "proxy.local:3128".
		return (proxyUsername != null ? proxyUsername + "@" : "") + proxyHost + ":" + proxyPort;
	}

}
