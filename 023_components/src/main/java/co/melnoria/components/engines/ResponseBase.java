package co.melnoria.components.engines;

/**
 * Empty response, used when the context carries all the results (one per queue message).
 */
public class ResponseBase implements Response {
}
