package co.melnoria.plantview.taglibs.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Locale;

/**
 * WebResource
 * <p>
 * This interface is for a Webapp resource. It enables identitying a resource by
 * a specific path that's globally identifiable (at least in the app's context).
 */
public interface WebResource {

    /**
     * Returns an input stream for the resource content.
     *
     * @return the InputStream for the resource.
     * @throws IOException if opening the resource fails.
     */
    InputStream getInputStream() throws IOException;

    /**
     * Returns a reader for the resource content.
     *
     * @return a reader for those only caring about resources of characters.
     * @throws IOException if opening the resource fails.
     */
    Reader getReader() throws IOException;
	

    /**
     * Returns the timestamp of the resource.
     *
     * @return timestamp of the resource.
     * @throws IOException if reading the timestamp fails.
     */
    long getLastModified() throws IOException;

    /**
     * Returns the path to the resource, relative to the web app.
     *
     * @return a path
     */
    String getPath();

    /**
     * Returns the specific path to the resource for the given locale.
     *
     * @param locale the Locale to base the localized path for.
     * @return the localized path
     */
    String getLocalePath(Locale locale);

    /**
     * Returns the specific path to the resource for its own locale.
     *
     * @return the localized path
     */
    String getLocalePath();

    /**
     * The locale during construction, if created for a specific locale.
     *
     * @return the Locale or null
     */
    Locale getLocale();
}
