/*
 * Runs the decap executable located through RecapWindowRegistry as an external process. It builds
 * the command line from a DecapRequest and wraps the exit code and the UTF-8 stdout lines in a
 * DecapResponse.
 */
package co.melnoria.plantview.local.components.recapconverter.io.decap;

import co.melnoria.components.sysprocess.SystemProcess;
import co.melnoria.components.sysprocess.impl.ByteArrayStdOutReader;
import co.melnoria.plantview.local.components.io.autodesk.RecapWindowRegistry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DecapExecHandler
{
	public DecapResponse runDecap(String project, Path output, List<Path> scans)
	{
		return runDecap(DecapRequest.with(project, output, scans));
	}

	public DecapResponse runDecap(DecapRequest request)
	{
		// Argument order: executable, --importWithLicense, absolute output path, project, then
		// each scan's absolute path.
		List<String> params = new ArrayList<>();
		params.add(RecapWindowRegistry.resolveDecap().toAbsolutePath().toString());
		params.add("--importWithLicense");
		params.add(request.getOutputAbsolutePath());
		params.add(request.getProject());
		params.addAll(request.getScansList());

		SystemProcess systemProcess = new SystemProcess();
		ByteArrayStdOutReader standardOut = new ByteArrayStdOutReader();
		int exitValue = systemProcess.exec(standardOut, params);
		// The exit value is only stored; DecapResponse judges success from the "[E]" lines.
		return DecapResponse.with(exitValue, standardOut.getResponseLinesUTF8());
	}
}
