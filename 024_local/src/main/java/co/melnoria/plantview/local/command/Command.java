package co.melnoria.plantview.local.command;

import java.io.PrintStream;
import java.util.Map;

/**
 * A command of PlantView Local, a bean named <code>&lt;command&gt;Command</code>: starts one job of the parts
 * with the named parameters of the command line, prints its result and answers the exit code.
 */
public interface Command {

	int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception;
}
