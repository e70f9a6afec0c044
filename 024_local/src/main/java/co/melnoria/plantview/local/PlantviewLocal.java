/*
 * Command-line entry point: it checks the command name against the usage table, fills missing
 * settings from bundled defaults, builds the Spring context and hands the named parameters to the
 * bean of the command. The exit code comes from the command, or is 2 for a bad command line or
 * parameter and 1 for any other failure. The context is closed before the code is returned.
 */
package co.melnoria.plantview.local;

import co.melnoria.components.env.Environment;
import co.melnoria.plantview.local.command.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.util.SystemPropertyUtils;

/**
 * The start of PlantView Local: <code>PlantviewLocal &lt;command&gt; [--name=value ...]</code>.
 * <br>
 * Builds the application context, runs the command and exits with 0 on success, else the job's code.
 */
public final class PlantviewLocal {

	private static final Logger logger = LoggerFactory.getLogger(PlantviewLocal.class);

	/** The commands and their parameters; the bean of a command is named <code>&lt;command&gt;Command</code>. */
	private static final Map<String, String> USAGES = new LinkedHashMap<>();

	static {
		// The LinkedHashMap keeps insertion order, so the usage text lists the commands in this
		// order; its keys are the only command names run accepts.
		USAGES.put("analyze", "--folder=<project folder> [--name=<project name>] [--complete=true|false] [--threads=N]");
		USAGES.put("clean", "--folder=<project folder> --elements=<bucket>/<name>[,<bucket>/<name>...] [--restrict=true|false]");
		USAGES.put("create", "--folder=<new project folder> [--name=<project name>]");
		USAGES.put("rename", "--folder=<project folder> (--bucket=<name> | --element=<bucket>/<name>) --to=<new name>");
		USAGES.put("delete", "--folder=<project folder>");
		USAGES.put("explore", "--path=<folder> [--folders=true] [--glob=<pattern>]");
		USAGES.put("storage", "[--protocol=FTP|SFTP|DROPBOX [--host=<host>] [--port=N] [--user=<user>] [--password=<password>] [--token=<Dropbox access token>] [--folder=<remote folder>] [--retries=N --wait=<ms>] [--test=true]]");
		USAGES.put("upload", "--folder=<project folder> [--threads=N] [--smart=true]");
		USAGES.put("download", "--folder=<project folder> [--threads=N] [--smart=true]");
		USAGES.put("recap", "--folder=<project folder> [--type=HEAVY|MEDIUM|LIGHT] [--replace=true] [--threads=N]");
		USAGES.put("e57pvz", "--folder=<project folder> [--vpz=true] [--replace=true] [--threads=N]");
		USAGES.put("view", "--jetstream=<url> | --scalypso=<project folder>/<bucket>/<name>.syoprj --scan=<name>.syo [--modeler=true]");
		USAGES.put("export", "--folder=<project folder> --file=<dump> [--backup=true]");
		USAGES.put("import", "--file=<dump> [--replace=true] [--restore=true] [--owner=<account>]");
		USAGES.put("sql", "--query=<select>");
		USAGES.put("clone", "--from=<project folder> --to=<project folder>");
	}

	public static void main(String[] args) {
		System.exit(run(args, System.out, System.err));
	}

	public static int run(String[] args, PrintStream out, PrintStream err) {
		// This check comes before any setting or context is loaded, so a missing or unknown
		// command just prints every usage line.
		if (args.length == 0 || !USAGES.containsKey(args[0])) {
			err.println("usage: PlantviewLocal <command> [--name=value ...]");
			USAGES.forEach((command, usage) -> err.println("  " + command + " " + usage));
			return 2;
		}
		// This call sits outside the try, so a failure reading the defaults leaves run as an
		// exception instead of an exit code. It must come before the context, whose bean methods
		// read settings while the beans are created.
		loadSettings();
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(PlantviewLocalConfiguration.class)) {
			// The bean name is the command plus "Command", e.g. analyze looks up analyzeCommand;
			// every command gets the same partition setting.
			return context.getBean(args[0] + "Command", Command.class).run(Environment.getProperty("viinplan.partition"), namedParameters(args), out);
		} catch (IllegalArgumentException x) {
			err.println("error: " + x.getMessage());
			return 2;
		} catch (Exception x) {
			logger.error("{} failed", args[0], x);
			return 1;
		}
	}

	/**
	 * Makes the defaults of <code>plantview.properties</code> visible to {@link Environment} as system properties,
	 * for the keys that are neither a system property nor an environment variable.
	 */
	static void loadSettings() {
		Properties defaults = new Properties();
		try (InputStream in = PlantviewLocal.class.getResourceAsStream("/plantview.properties")) {
			defaults.load(in);
		} catch (IOException x) {
			throw new IllegalStateException("plantview.properties", x);
		}
		// A default is skipped when Environment already answers for its key. Placeholders in a
		// value, such as ${user.home}, are resolved against system properties before the value is
		// stored.
		defaults.stringPropertyNames().stream().filter(key -> Environment.getProperty(key) == null)
				.forEach(key -> System.setProperty(key, SystemPropertyUtils.resolvePlaceholders(defaults.getProperty(key))));
	}

	/**
	 * Only arguments of the form --name=value with a non-empty name are kept, e.g. --threads=4
	 * gives threads → 4 and --a=b=c gives a → b=c, since the value starts after the first equals
	 * sign. The command word, --flag and --=x are skipped, and a repeated name keeps its last
	 * value.
	 */
	static Map<String, String> namedParameters(String[] args) {
		Map<String, String> parameters = new HashMap<>();
		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (arg.startsWith("--") && equals > 2) {
				parameters.put(arg.substring(2, equals), arg.substring(equals + 1));
			}
		}
		return parameters;
	}

	private PlantviewLocal() {
	}
}
