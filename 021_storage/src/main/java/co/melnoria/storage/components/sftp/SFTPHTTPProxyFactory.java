/*
 * Builds a JSch HTTP proxy from the inherited proxy settings, returning null when no proxy is
 * configured and adding a username and password only when credentials are present.
 */
package co.melnoria.storage.components.sftp;

import co.melnoria.storage.components.AbstractHTTPProxyFactory;

import com.jcraft.jsch.ProxyHTTP;

public class SFTPHTTPProxyFactory extends AbstractHTTPProxyFactory {

    public ProxyHTTP buildProxyHTTP() {
        ProxyHTTP proxyHTTP = null;
        if (hasProxyConfig()) {
            // The port is held as text, so a non-numeric value makes parseInt throw
            // NumberFormatException.
            proxyHTTP = new ProxyHTTP(proxyHost, Integer.parseInt(proxyPort));
            if (hasProxyCredentials()) {
                proxyHTTP.setUserPasswd(proxyUsername, proxyPassword);
            }
        }
        return proxyHTTP;
    }

}
