package co.melnoria.components.engines;

/**
 * Marker of the object an engine fills while working on a context.
 */
public interface Response {
}
