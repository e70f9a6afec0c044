/*
 * Builds a Dropbox SDK HTTP requestor that sends its traffic through the HTTP proxy set in the
 * inherited fields. When proxy credentials exist, it also installs an authenticator for the whole
 * process.
 */
package co.melnoria.storage.components.dropbox;

import co.melnoria.storage.components.AbstractHTTPProxyFactory;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;

public class DropboxHTTPProxyFactory extends AbstractHTTPProxyFactory {

	/**
	 * Builds a HTTPRequester instance based on proxy configuration
	 */
	public HttpRequestor buildHttpRequestor() {

		// Integer.parseInt throws NumberFormatException for a port that is not numeric, such as an
		// empty string.
		Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP,
				new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));

		if (hasProxyCredentials()) {
			Authenticator authenticator = new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					// Returning null gives no credentials, so the username and password go only to
					// proxy challenges from the configured host. The host comparison ignores case.
					if (getRequestorType() != RequestorType.PROXY || !proxyHost.equalsIgnoreCase(getRequestingHost())) {
						return null;
					}
					return (new PasswordAuthentication(proxyUsername,
							proxyPassword.toCharArray()));
				}
			};
			// Replaces the JVM-wide default authenticator, so it affects every connection in the
			// process.
			Authenticator.setDefault(authenticator);
		}
		
		StandardHttpRequestor.Config.Builder builder = StandardHttpRequestor.Config.builder();
		builder = builder.withProxy(proxy);
		HttpRequestor requestor = new StandardHttpRequestor(builder.build());
		return requestor;

	}
}
