/*
 * Appends a version query parameter to a web resource URL, using the modification time of the file
 * that the servlet context maps the URL to. version either goes through a memo, which keeps each
 * resolved URL in a shared static map for as long as the class is loaded, or resolves directly and
 * reads the file system on every call. When the file cannot be found or read, the URL comes back
 * unchanged and an error is logged.
 */
package co.melnoria.plantview.taglibs.general.functions;

import co.melnoria.components.env.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceVersioning {
    private static Logger logger = LoggerFactory.getLogger(ResourceVersioning.class);

    /**
     * Read once when the class loads, defaulting to true, so later changes to the setting are not
     * seen.
     */
    static final boolean useCache = Environment.getBoolean("viinplan.resource_version.cached", true);
    /**
     * Keyed by the exact URL string passed in. Entries are never removed, so a file changed after
     * its first lookup keeps its first version, and an unreadable file stays cached as the bare
     * URL.
     */
    private static final Map<String, String> resources = new HashMap<>();

    public static String version(final String resourceURL, final PageContext context) {
        if(useCache)
            return resolveCachableResourceVersionedURL(resourceURL, context);
        else
            return resolveResourceVersionedURL(resourceURL, context);
    }

    private static String resolveCachableResourceVersionedURL
        (final String resourceURL, final PageContext context) {
        String versioned = resources.get(resourceURL);
        // Double-checked lookup: the second get inside the lock means two callers that both missed
        // do not resolve and store the same URL twice.
        if(versioned == null){
            synchronized (resources){
                versioned = resources.get(resourceURL);
                if(versioned == null){
                    versioned = resolveResourceVersionedURL(resourceURL, context);
                    resources.put(resourceURL, versioned);
                }
            }

        }
        return versioned;
    }

    private static String resolveResourceVersionedURL
        (final String resourceURL, final PageContext context) {
        // Example: "/css/app.css" whose file reports 1700000000123 ms as last modified becomes
        // "/css/app.css?v=1700000000".
        return readFileVersion(resourceURL, context)
            .map(version -> completeResourceURLWithVersion(resourceURL, version))
            .orElse(resourceURL);
    }

    // The version is the file's last-modified time in seconds
    private static Optional<String> readFileVersion
        (final String resourceURL, final PageContext context) {
        final ServletContext application = context.getServletContext();
        // getRealPath returns null when the container cannot map the path to a file on disk, and
        // that case is logged like an unreadable file.
        final String realPath = application.getRealPath(resourceURL);
        final File resourceFile = realPath == null ? null : new File(realPath);
        if(resourceFile == null || !resourceFile.canRead()) {
            logger.error("Resource path {} cannot be translated to a valid real path '{}'", resourceURL, resourceFile);
            return Optional.empty();
        } else
            return Optional.ofNullable(String.valueOf(resourceFile.lastModified() / 1_000));
    }

    private static String completeResourceURLWithVersion
        (final String resourceURLPath, final String version) {
            // Picks "&" when the URL already has a query, so "/a.js?x=1" becomes "/a.js?x=1&v=…"
            // rather than getting a second "?".
            return resourceURLPath
                .concat((resourceURLPath.indexOf('?') >= 0 ? "&" : "?"))
                .concat("v=")
                .concat(version);
    }
}
