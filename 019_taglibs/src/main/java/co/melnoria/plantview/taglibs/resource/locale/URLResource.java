/*
 * Wraps a path, an optional locale and a URL as a web resource. The URL is opened anew each time a
 * stream, reader or modification time is asked for, and readers decode it as UTF-8. The path can
 * be rewritten with a locale suffix.
 */
package co.melnoria.plantview.taglibs.resource.locale;

import co.melnoria.plantview.taglibs.resource.WebResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A web resource read from a URL, optionally for a locale: the localized path of <code>/js/app.js</code>
 * for <code>de_DE</code> is <code>/js/app_de_DE.js</code>.
 */
public class URLResource implements WebResource {

	private final String path;
	private final Locale locale;
	private final URL url;

	public URLResource(String path, URL url) {
		this(path, null, url);
	}

	public URLResource(String path, Locale locale, URL url) {
		this.path = path;
		this.locale = locale;
		this.url = url;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream, which the caller must close.
		return url.openStream();
	}

	@Override
	public Reader getReader() throws IOException {
		return new InputStreamReader(getInputStream(), StandardCharsets.UTF_8);
	}

	@Override
	public long getLastModified() throws IOException {
		// Opens a new connection on each call, and URLConnection reports 0 when the time is
		// unknown.
		return url.openConnection().getLastModified();
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getLocalePath(Locale locale) {
		// A null locale or one with an empty string form leaves the path unchanged.
		if (locale == null || locale.toString().isEmpty()) {
			return path;
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so /v1.2/app with de becomes
		// /v1.2/app_de.
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return path + "_" + locale;
		}
		// Inserts the locale before the extension, so /js/app.js with de_DE becomes
		// /js/app_de_DE.js.
		return path.substring(0, dot) + "_" + locale + path.substring(dot);
	}

	@Override
	public String getLocalePath() {
		// Uses the constructor's locale, which is null with the two-argument constructor and then
		// yields the plain path.
		return getLocalePath(locale);
	}

	@Override
	public Locale getLocale() {
		return locale;
	}
}
