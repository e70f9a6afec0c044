package co.melnoria.plantview.taglibs.resource;

/**
 * A web resource that the servlet context does not have.
 */
public class ResourceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String definition) {
		super("Resource not found: " + definition);
	}
}
