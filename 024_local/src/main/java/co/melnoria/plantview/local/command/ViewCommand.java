package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.io.jetstream.JetStreamViewer;
import co.melnoria.plantview.local.components.io.scalypso.ScalypsoExecHandler;
import co.melnoria.plantview.local.components.io.scalypso.ScalypsoWindowRegistry;

import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>view --jetstream=&lt;url&gt;</code> opens a URL in Leica JetStream Viewer;
 * <code>view --scalypso=&lt;project folder&gt;/&lt;bucket&gt;/&lt;name&gt;.syoprj --scan=&lt;name&gt;.syo [--modeler=true]</code>
 * opens a scan of a Scalypso project in ScanViewer (or the modeler). The viewer is started and not waited for.
 */
@Component
public class ViewCommand implements Command {

	@Autowired
	private JetStreamViewer jetStreamViewer;
	@Autowired
	private ScalypsoExecHandler scalypsoExecHandler;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		if (parameters.containsKey("jetstream")) {
			String url = parameters.get("jetstream");
			List<String> command = jetStreamViewer.resolveCommand(url);
			if (command == null) {
				throw new IllegalArgumentException("JetStream Viewer is not installed");
			}
			jetStreamViewer.explore(url);
			out.println("started " + String.join(" ", command));
			return 0;
		}
		if (!parameters.containsKey("scalypso") || !parameters.containsKey("scan")) {
			throw new IllegalArgumentException("--jetstream=<url> or --scalypso=<project file> --scan=<scan file> is missing");
		}
		String project = Paths.get(parameters.get("scalypso")).toAbsolutePath().normalize().toString();
		String scan = parameters.get("scan");
		boolean modeler = Boolean.parseBoolean(parameters.getOrDefault("modeler", "false"));
		if (!scalypsoExecHandler.runViewer(project, scan, modeler)) {
			throw new IllegalArgumentException("Scalypso ScanViewer is not installed");
		}
		// the program the handler picks: the modeler when asked for and installed, else the viewer
		Path program = modeler && ScalypsoWindowRegistry.existsModeler() ? ScalypsoWindowRegistry.resolveModeler()
				: ScalypsoWindowRegistry.resolveViewer();
		out.println("started " + program + " --project-file " + project + " --scan-file " + scan);
		return 0;
	}
}
