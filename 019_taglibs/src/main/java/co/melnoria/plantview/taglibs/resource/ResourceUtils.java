package co.melnoria.plantview.taglibs.resource;

import co.melnoria.plantview.taglibs.resource.locale.URLResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;

public class ResourceUtils {

    private ResourceUtils() { /* static only */ }

    /**
     * Converts an array of Strings to a List of WebResources.
     *
     * @param definitions    array of definitions
     * @param servletContext the servlet context
     * @return list of WebResources
     */
    public static final List<WebResource> stringArrayToResources(String[] definitions, ServletContext servletContext) {

        List<WebResource> resources = new ArrayList<>(definitions.length);

        for (int i = 0; i < definitions.length; i++) {
            addResource(resources, definitions[i], servletContext);
        }

        return resources;
    }

    /**
     * Adds a resource definition to the provided list of WebResource objects.
     * Throws a ResourceNotFoundException if the resource does not exist.
     *
     * @param resources      list of WebResources
     * @param definition     resource definition
     * @param servletContext servlet context
     */
    protected static final void addResource(List<WebResource> resources,
    										String definition, ServletContext servletContext) {

    	WebResource WebResource = getResource(definition, servletContext);

        if (WebResource != null) {
            resources.add(WebResource);
        } else {
            throw new ResourceNotFoundException(definition);
        }
    }

    public static final WebResource getResource(String localePath, ServletContext servletContext) {
    	try {
			URL url = servletContext.getResource(localePath);

	        if (url == null) {
	        	return null;
	        } else {
	        	return new URLResource(localePath, url);
	        }

		} catch (MalformedURLException e) { return null; }
    }

    public static final WebResource getResource(WebResource base, Locale locale, ServletContext servletContext) {
    	try {
			URL url = servletContext.getResource(base.getLocalePath(locale));

	        if (url == null) {
	        	return null;
	        } else {
	        	return new URLResource(base.getPath(), locale, url);
	        }

		} catch (MalformedURLException e) { return null; }
    }
}
