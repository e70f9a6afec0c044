/*
 * Builds an FTP client that tunnels through an HTTP proxy using the inherited proxy settings, with
 * credentials when they are present, or returns null when no proxy is configured.
 */
package co.melnoria.storage.components.ftp;

import co.melnoria.storage.components.AbstractHTTPProxyFactory;

import org.apache.commons.net.ftp.FTPHTTPClient;

/**
 * Configure a proxy.
 * 
 */
public class FTPHTTPProxyFactory extends AbstractHTTPProxyFactory {

	public FTPHTTPClient buildFtpClient() {
		if (hasProxyConfig()) {
			if (hasProxyCredentials()) {
				// The port is held as text and parsed here, so a non-numeric port throws
				// NumberFormatException.
				return new FTPHTTPClient(proxyHost, Integer.parseInt(proxyPort), proxyUsername, proxyPassword);
			} else {
				return new FTPHTTPClient(proxyHost, Integer.parseInt(proxyPort));
			}
		}
		return null;
	}

}
