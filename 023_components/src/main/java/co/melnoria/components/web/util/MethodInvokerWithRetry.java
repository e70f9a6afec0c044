package co.melnoria.components.web.util;

import co.melnoria.components.time.TimeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls a method of an object by name (of any visibility) and calls it again when it fails.
 *
 * <p>An error of a type in {@link #setSkipRetryExceptions(List)} is thrown at once, an interruption is
 * thrown through the {@link ThreadInterruptionHelper.ThrowerForInterruption}; when no try is left the last
 * error is wrapped in the exception type given to the constructor (built with <code>(String, Throwable)</code>).
 */
public class MethodInvokerWithRetry {

	private static final Logger logger = LoggerFactory.getLogger(MethodInvokerWithRetry.class);

	private final ThreadInterruptionHelper.ThrowerForInterruption thrower;
	private final Class<? extends RuntimeException> exceptionType;
	private List<Class<? extends Throwable>> skipRetryExceptions = Collections.emptyList();
	private boolean logError;

	public MethodInvokerWithRetry(ThreadInterruptionHelper.ThrowerForInterruption thrower,
			Class<? extends RuntimeException> exceptionType) {
		this.thrower = thrower;
		this.exceptionType = exceptionType;
	}

	public void setSkipRetryExceptions(List<Class<? extends Throwable>> skipRetryExceptions) {
		this.skipRetryExceptions = skipRetryExceptions;
	}

	/**
	 * @param logError whether a failed try is logged as an error with its stack trace (else a warning)
	 */
	public void setLogError(boolean logError) {
		this.logError = logError;
	}

	/**
	 * @param retries tries after the first one, <code>null</code> for none
	 * @param waitMillis wait between two tries, <code>null</code> for none
	 * @param target the object whose method is called
	 * @param methodName the name of the method (the one declared with as many parameters as <code>args</code>)
	 * @param args the arguments
	 * @return what the method returns
	 */
	public Object invoke(Integer retries, Long waitMillis, Object target, String methodName, Object... args) {
		Method method = findMethod(target.getClass(), methodName, args.length);
		int tries = 1 + (retries == null ? 0 : Math.max(0, retries));
		for (int attempt = 1;; attempt++) {
			ThreadInterruptionHelper.checkForInterruption(thrower);
			Throwable error;
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException x) {
				error = x.getTargetException();
			} catch (IllegalAccessException x) {
				throw newException(methodName, x);
			}
			if (skipRetryExceptions.stream().anyMatch(type -> type.isInstance(error))) {
				throw error instanceof RuntimeException ? (RuntimeException) error : newException(methodName, error);
			}
			ThreadInterruptionHelper.checkForInterruptionExceptionCause(error, thrower);
			if (attempt >= tries) {
				throw newException(methodName, error);
			}
			if (logError) {
				logger.error("{} failed, try {} of {}", methodName, attempt, tries, error);
			} else {
				logger.warn("{} failed, try {} of {}: {}", methodName, attempt, tries, error.toString());
			}
			if (waitMillis != null && waitMillis > 0) {
				TimeUtils.threadWait(waitMillis);
			}
		}
	}

	private RuntimeException newException(String methodName, Throwable cause) {
		try {
			return exceptionType.getConstructor(String.class, Throwable.class).newInstance(methodName + " failed", cause);
		} catch (ReflectiveOperationException x) {
			throw new IllegalStateException(exceptionType.getName() + " has no (String, Throwable) constructor", x);
		}
	}

	private static Method findMethod(Class<?> type, String methodName, int parameterCount) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			for (Method method : current.getDeclaredMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		throw new IllegalArgumentException("no method " + methodName + " with " + parameterCount + " parameters in " + type.getName());
	}
}
