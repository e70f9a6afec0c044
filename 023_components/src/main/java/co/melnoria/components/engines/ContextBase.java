package co.melnoria.components.engines;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.event.Level;

/**
 * Base of the contexts engines work on: log helpers prefixed with {@link #logId()} and the
 * processor currently running on this context (written by the engine, readable from any thread).
 */
public abstract class ContextBase {

	private volatile Object processor;

	/**
	 * @return the prefix of the log lines of this context, null for none
	 */
	public String logId() {
		return null;
	}

	/**
	 * @return false to silence the log helpers of this context
	 */
	public boolean isLogActive() {
		return true;
	}

	/**
	 * @return the simple class name of the processor (or post-processor) currently or last run on
	 *         this context
	 */
	public Optional<String> getProcessorSimpleName() {
		return Optional.ofNullable(processor)
				.map(p -> p.getClass().getSimpleName())
				.filter(name -> !name.isEmpty());
	}

	void setProcessor(Object processor) {
		this.processor = processor;
	}

	public void debug(Logger logger, String format, Object... args) {
		log(logger, Level.DEBUG, format, args);
	}

	public void info(Logger logger, String format, Object... args) {
		log(logger, Level.INFO, format, args);
	}

	public void warn(Logger logger, String format, Object... args) {
		log(logger, Level.WARN, format, args);
	}

	/**
	 * SLF4J style: a Throwable as last argument is logged with its stack trace.
	 */
	public void error(Logger logger, String format, Object... args) {
		log(logger, Level.ERROR, format, args);
	}

	public void error(Logger logger, Throwable error) {
		log(logger, Level.ERROR, "{}", new Object[] { String.valueOf(error), error });
	}

	private void log(Logger logger, Level level, String format, Object[] args) {
		if (!isLogActive() || !logger.isEnabledForLevel(level)) {
			return;
		}
		String logId = logId();
		if (logId != null) {
			Object[] prefixed = new Object[args == null ? 1 : args.length + 1];
			prefixed[0] = logId;
			if (args != null) {
				System.arraycopy(args, 0, prefixed, 1, args.length);
			}
			format = "{} " + format;
			args = prefixed;
		}
		switch (level) {
		case DEBUG:
			logger.debug(format, args);
			break;
		case INFO:
			logger.info(format, args);
			break;
		case WARN:
			logger.warn(format, args);
			break;
		default:
			logger.error(format, args);
		}
	}
}
