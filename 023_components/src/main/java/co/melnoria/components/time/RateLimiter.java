package co.melnoria.components.time;

/**
 * Slows a transfer down to a number of bytes per second.
 */
public class RateLimiter {

	private final long bytesPerSecond;
	private final long start = System.nanoTime();

	private RateLimiter(long bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	/**
	 * @param bytesPerSecond the highest rate, counted from now
	 */
	public static RateLimiter from(long bytesPerSecond) {
		return new RateLimiter(bytesPerSecond);
	}

	/**
	 * Waits until the bytes transferred so far fit in the rate.
	 *
	 * @param bytesTransferred bytes transferred since the limiter was created
	 */
	public void throttle(long bytesTransferred) {
		long dueMillis = bytesTransferred * 1000L / bytesPerSecond;
		long elapsedMillis = (System.nanoTime() - start) / 1_000_000L;
		if (dueMillis > elapsedMillis) {
			TimeUtils.threadWait(dueMillis - elapsedMillis);
		}
	}
}
