package co.melnoria.components.shared;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs a plug-in program as the analyzer does: a child java process on this class path,
 * the request on its standard input, the response read from its standard output.
 */
public class ProgramRun {

	public final int exitCode;
	public final String stdout;

	private ProgramRun(int exitCode, String stdout) {
		this.exitCode = exitCode;
		this.stdout = stdout;
	}

	public static ProgramRun run(Class<?> mainClass, String request, String... args) throws IOException, InterruptedException {
		return run(List.of(), mainClass, request, args);
	}

	public static ProgramRun run(List<String> jvmArgs, Class<?> mainClass, String request, String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(jvmArgs);
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Closing stdin ends the child's input. With a null request the child reads an empty input
		// at once, as the command-line runners in the tests do.
		try (OutputStream stdin = process.getOutputStream()) {
			if (request != null) {
				stdin.write(request.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Standard output is drained before waiting, so the child never blocks on a full pipe.
		// Standard error goes to this console, so it cannot fill a pipe.
		String stdout = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Waits at most 5 minutes after the output closes.
		if (!process.waitFor(5, TimeUnit.MINUTES)) {
			process.destroyForcibly();
		}
		return new ProgramRun(process.exitValue(), stdout);
	}

	/**
	 * @return the JavaFX jars of this class path, as a module path
	 */
	public static String javafxModulePath() {
		// Keeps class path entries whose file name starts with "javafx-". The result is an empty
		// string when there is none.
		return Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(p -> new File(p).getName().startsWith("javafx-"))
				.collect(Collectors.joining(File.pathSeparator));
	}

}
