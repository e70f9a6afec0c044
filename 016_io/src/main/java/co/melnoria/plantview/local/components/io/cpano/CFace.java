package co.melnoria.plantview.local.components.io.cpano;

/**
 * The six faces of a cube panorama.
 */
public enum CFace {
	FRONT, RIGHT, BACK, LEFT, UP, DOWN;

	/**
	 * Resolve a face from its name, case insensitive.
	 *
	 * @param key the face name, e.g. "FRONT" or "front"
	 * @return the face
	 * @throws IllegalArgumentException if no face has that name
	 */
	public static CFace valueOfKey(String key) throws IllegalArgumentException {
		for (CFace f : values()) {
			if (f.toString().equalsIgnoreCase(key)) {
				return f;
			}
		}
		throw new IllegalArgumentException("Unknown cube face '" + key + "'");
	}
}
