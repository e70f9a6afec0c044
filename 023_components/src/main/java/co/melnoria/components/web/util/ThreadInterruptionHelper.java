package co.melnoria.components.web.util;

import co.melnoria.components.shared.errors.ThrowableUtils;

import java.io.InterruptedIOException;
import java.nio.channels.ClosedByInterruptException;

/**
 * Turns a thread interruption into the exception of the caller.
 */
public final class ThreadInterruptionHelper {

	/**
	 * Throws the exception standing for an interruption.
	 */
	public interface ThrowerForInterruption {
		void throwNow() throws RuntimeException;
	}

	/**
	 * Throws when the current thread is interrupted (the interrupt flag stays set).
	 */
	public static void checkForInterruption(ThrowerForInterruption thrower) {
		if (Thread.currentThread().isInterrupted()) {
			thrower.throwNow();
		}
	}

	/**
	 * Throws when the error or one of its causes comes from an interruption
	 * ({@link InterruptedException}, {@link InterruptedIOException}, {@link ClosedByInterruptException}).
	 */
	public static void checkForInterruptionExceptionCause(Throwable error, ThrowerForInterruption thrower) {
		if (ThrowableUtils.isInstanceOfCause(error, InterruptedException.class, InterruptedIOException.class,
				ClosedByInterruptException.class)) {
			thrower.throwNow();
		}
	}

	private ThreadInterruptionHelper() {
	}
}
