package co.melnoria.components.sysprocess.wscript;

import co.melnoria.components.env.Environment;
import co.melnoria.components.sysprocess.SystemProcess;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launches a Windows program through the Windows Script Host (<code>WScript.Shell.Run</code>), detached
 * from this program: it is not waited for and keeps running when this program ends. Off Windows the program
 * is started directly.
 */
public final class WScriptShell {

	private static final Logger logger = LoggerFactory.getLogger(WScriptShell.class);

	public static Executor executor(String exePath) {
		return new Executor(exePath);
	}

	public static class Executor {
		private final String exePath;

		Executor(String exePath) {
			this.exePath = exePath;
		}

		/**
		 * Starts the program with the given parameters (each one quoted).
		 */
		public void run(String... params) {
			if (!Environment.isWindows()) {
				// no script host: the program is started directly, not waited for
				new SystemProcess().start(ArrayUtils.insert(0, params, exePath));
				return;
			}
			StringBuilder commandLine = new StringBuilder(quote(exePath));
			for (String param : params) {
				commandLine.append(' ').append(quote(param));
			}
			// VBScript string literal: a quote inside is written twice
			String script = "CreateObject(\"WScript.Shell\").Run \""
					+ commandLine.toString().replace("\"", "\"\"") + "\", 1, False\r\n";
			try {
				Path scriptPath = Files.createTempFile("wscript-", ".vbs");
				scriptPath.toFile().deleteOnExit();
				// UTF-16 with a byte order mark: the script host reads paths with any character
				Files.write(scriptPath, ("\uFEFF" + script).getBytes(StandardCharsets.UTF_16LE));
				logger.debug("run {}", commandLine);
				new ProcessBuilder("wscript.exe", "//B", "//NoLogo", scriptPath.toString()).start();
			} catch (IOException x) {
				throw new UncheckedIOException(x);
			}
		}

		private static String quote(String value) {
			return "\"" + value + "\"";
		}
	}

	private WScriptShell() {
	}
}
