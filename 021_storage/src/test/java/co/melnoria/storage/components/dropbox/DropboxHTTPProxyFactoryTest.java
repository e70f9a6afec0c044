package co.melnoria.storage.components.dropbox;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import co.melnoria.storage.components.AbstractHTTPProxyFactory;

import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The proxy credentials of the Dropbox requestor, handed to the JVM's authenticator.
 */
class DropboxHTTPProxyFactoryTest {

	@AfterEach
	void clear() {
		Authenticator.setDefault(null);
		for (String key : new String[] { AbstractHTTPProxyFactory.PROXY_HOST, AbstractHTTPProxyFactory.PROXY_PORT,
				AbstractHTTPProxyFactory.PROXY_USERNAME, AbstractHTTPProxyFactory.PROXY_PASSWORD }) {
			System.clearProperty(key);
		}
	}

	@Test
	void theProxyCredentialsGoOnlyToTheProxy() {
		System.setProperty(AbstractHTTPProxyFactory.PROXY_HOST, "127.0.0.1");
		System.setProperty(AbstractHTTPProxyFactory.PROXY_PORT, "3128");
		System.setProperty(AbstractHTTPProxyFactory.PROXY_USERNAME, "pv-proxy");
		System.setProperty(AbstractHTTPProxyFactory.PROXY_PASSWORD, "pv-Proxy-42");
		new DropboxHTTPProxyFactory().buildHttpRequestor();

		PasswordAuthentication proxy = Authenticator.requestPasswordAuthentication("127.0.0.1", null, 3128, "http",
				"proxy", "basic", null, RequestorType.PROXY);
		assertEquals("pv-proxy", proxy.getUserName());
		assertArrayEquals("pv-Proxy-42".toCharArray(), proxy.getPassword());
		assertNull(Authenticator.requestPasswordAuthentication("127.0.0.1", null, 8080, "http", "files", "basic", null,
				RequestorType.SERVER), "a server's challenge gets no proxy credentials");
	}
}
