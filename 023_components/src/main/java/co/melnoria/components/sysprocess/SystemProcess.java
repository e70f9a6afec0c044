package co.melnoria.components.sysprocess;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a child process: feeds its standard input, collects its standard output (its standard error
 * goes to the one of this program) and waits for its exit code.
 *
 * <p>Failures are thrown as {@link UncheckedIOException}. When the calling thread is interrupted while
 * waiting, the child (and its descendants) is destroyed, the interrupt flag is set again and an
 * {@link UncheckedIOException} is thrown whose causes are an {@link InterruptedIOException} and the
 * {@link InterruptedException}.
 */
public class SystemProcess {

	private static final Logger logger = LoggerFactory.getLogger(SystemProcess.class);

	public int exec(StdOutReader stdOut, List<String> command) {
		return exec(null, stdOut, command.toArray(new String[0]));
	}

	public int exec(StdOutReader stdOut, String... command) {
		return exec(null, stdOut, command);
	}

	/**
	 * @param stdIn writes the standard input of the child, <code>null</code> for none
	 * @param stdOut reads the standard output of the child
	 * @param command the program and its arguments
	 * @return the exit code of the child
	 */
	public int exec(StdInWriter stdIn, StdOutReader stdOut, String... command) {
		logger.debug("exec {}", Arrays.toString(command));
		final Process process = startProcess(new ProcessBuilder(command).redirectError(Redirect.INHERIT));

		final AtomicReference<IOException> readError = new AtomicReference<>();
		final Thread reader = new Thread(() -> {
			try {
				stdOut.readFrom(process.getInputStream());
			} catch (IOException x) {
				readError.set(x);
			}
		}, "sysprocess-stdout-" + process.pid());
		reader.setDaemon(true);
		reader.start();

		try {
			writeStdIn(stdIn, process);
			int exitCode = process.waitFor();
			reader.join();
			if (readError.get() != null) {
				throw new UncheckedIOException(readError.get());
			}
			logger.debug("exit code {} of {}", exitCode, command[0]);
			return exitCode;
		} catch (InterruptedException x) {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
			Thread.currentThread().interrupt();
			InterruptedIOException interrupted = new InterruptedIOException("interrupted while running " + command[0]);
			interrupted.initCause(x);
			throw new UncheckedIOException(interrupted);
		}
	}

	/**
	 * Starts a child process without waiting for it; its output is discarded.
	 */
	public Process start(String... command) {
		logger.debug("start {}", Arrays.toString(command));
		return startProcess(new ProcessBuilder(command).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD));
	}

	private static Process startProcess(ProcessBuilder builder) {
		try {
			return builder.start();
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	private static void writeStdIn(StdInWriter stdIn, Process process) {
		try (OutputStream standardIn = process.getOutputStream()) {
			if (stdIn != null) {
				stdIn.writeTo(standardIn);
			}
		} catch (IOException x) {
			// the child stopped reading (it may have failed): its exit code and output tell why
			logger.warn("standard input of {} not fully written: {}", process.pid(), x.getMessage());
		}
	}
}
