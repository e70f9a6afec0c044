package co.melnoria.components.number;

/**
 * Byte counts of binary units.
 */
public final class ByteSizes {

	/** @return <code>n</code> MiB in bytes */
	public static long mega(int n) {
		return n * 1024L * 1024L;
	}

	/** @return <code>n</code> GiB in bytes */
	public static long giga(int n) {
		return mega(n) * 1024L;
	}

	private ByteSizes() {
	}
}
