package co.melnoria.plantview.local.components.recapconverter.io.decap;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Carries the project, output path and scan paths for one decap run and turns the paths into
 * absolute strings for the command line.
 */
public class DecapRequest
{
	private String		      project;
	private Path			  output;
	private List<Path>		  scans;

	public String getProject()
	{
		return project;
	}

	public void setProject(String project)
	{
		this.project = project;
	}

	public Path getOutput()
	{
		return output;
	}

	public String getOutputAbsolutePath()
	{
		// Throws NullPointerException if the output path was never set.
		return output.toAbsolutePath().toString();
	}

	public void setOutput(Path output)
	{
		this.output = output;
	}

	public List<Path> getScans()
	{
		return scans;
	}

	public List<String> getScansList()
	{
		// Builds a new list on each call and keeps the scan order; a null scans list throws
		// NullPointerException.
		return scans.stream().map(p -> p.toAbsolutePath().toString()).collect(Collectors.toList());
	}

	public void setScans(List<Path> scans)
	{
		this.scans = scans;
	}

	public static DecapRequest with(String project, Path output, List<Path> scans)
	{
		DecapRequest request = new DecapRequest();
		request.project = project;
		request.output = output;
		request.scans = scans;
		return request;
	}
}
