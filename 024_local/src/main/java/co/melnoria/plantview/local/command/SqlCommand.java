/*
 * Requires --query and hands it to the import service's qmf method. Nothing is printed to out
 * here, and 0 is returned whenever qmf returns without throwing.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.projects.data.movement.services.DataImportService;

import java.io.PrintStream;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>sql --query="&lt;select&gt;"</code>: the diagnostic query of the import, its rows logged as a table.
 */
@Component
public class SqlCommand implements Command {

	@Autowired
	private DataImportService importService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		if (!parameters.containsKey("query")) {
			throw new IllegalArgumentException("--query=<select> is missing");
		}
		importService.qmf(parameters.get("query"));
		return 0;
	}
}
