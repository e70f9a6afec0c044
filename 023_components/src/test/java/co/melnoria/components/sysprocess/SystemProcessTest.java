/*
 * Runs real child processes through SystemProcess to check stdin feeding, stdout collection, exit
 * codes and interruption, and checks the array JavaCommandFactory builds. The first two tests
 * start sh and sleep, so they need a Unix-like system.
 */
package co.melnoria.components.sysprocess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.sysprocess.impl.ByteArrayStdOutReader;
import co.melnoria.components.sysprocess.java.JavaCommandFactory;

import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class SystemProcessTest {

	@Test
	void feedsStdinCollectsStdoutAndReturnsExitCode() {
		ByteArrayStdOutReader stdOut = new ByteArrayStdOutReader();
		int exitCode = new SystemProcess().exec(stdIn -> {
			byte[] bytes = "line 1\nligne 2 é".getBytes(StandardCharsets.UTF_8);
			stdIn.write(bytes);
			// cat copies stdin to stdout, then the shell exits with 3, which exec is expected to
			// return.
			return bytes;
		}, stdOut, "sh", "-c", "cat; exit 3");

		assertEquals(3, exitCode);
		// The last line has no trailing newline yet is still returned; é checks the UTF-8
		// decoding.
		assertEquals(List.of("line 1", "ligne 2 é"), stdOut.getResponseLinesUTF8());
	}

	@Test
	void interruptionDestroysTheChildAndSurfaces() throws InterruptedException {
		Thread caller = Thread.currentThread();
		Thread interrupter = new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException x) {
				return;
			}
			// Interrupts the test thread after 500 ms, while exec is waiting on the 30 s sleep.
			caller.interrupt();
		});
		interrupter.start();
		long start = System.nanoTime();

		UncheckedIOException error = assertThrows(UncheckedIOException.class,
				() -> new SystemProcess().exec(new ByteArrayStdOutReader(), List.of("sleep", "30")));

		assertTrue(Thread.interrupted(), "interrupt flag set again");
		assertTrue(ThrowableUtils.isInstanceOfCause(error, InterruptedException.class));
		// 10_000_000_000 ns is 10 s, well below the 30 s the child would sleep.
		assertTrue(System.nanoTime() - start < 10_000_000_000L, "did not wait for the child");
		interrupter.join();
		long deadline = System.currentTimeMillis() + 5000;
		// Polls every 50 ms for up to 5 s, since a destroyed child may take a moment to end.
		while (ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive) && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertTrue(ProcessHandle.current().children().noneMatch(ProcessHandle::isAlive), "child destroyed");
	}

	@Test
	void javaCommandLine() {
		String[] command = JavaCommandFactory.builder()
				.jvmArg(new JavaCommandFactory.Argument("-Xmx", "4096m"))
				.jvmArg(JavaCommandFactory.Argument.builder("file.encoding").property().equalsTo("UTF-8").build())
				.mainArg(new JavaCommandFactory.Argument("--stdin"))
				.mainClass("a.Main")
				.classPath("lib/*")
				.debug(5005)
				.build();

		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The order is fixed by build, not by the call order: debug agent, JVM args, -cp, main
		// class, then main args, even though mainArg was set before mainClass.
		assertArrayEquals(new String[] { java, "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=5005",
				"-Xmx4096m", "-Dfile.encoding=UTF-8", "-cp", "lib/*", "a.Main", "--stdin" }, command);
		// A null class path and a null debug port leave out -cp and the agent.
		assertArrayEquals(new String[] { java, "a.Main" },
				JavaCommandFactory.builder().mainClass("a.Main").classPath(null).debug(null).build());
	}
}
