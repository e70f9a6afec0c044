package co.melnoria.plantview.local.components.recapconverter.io.decap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads decap output. Lines starting with "[" become messages, messages starting with "[E]" count
 * as errors, and "[E][1033]" marks a license error. isOk and isKo depend only on those messages,
 * not on the exit value.
 */
public class DecapResponse
{
	private int			    exitValue;
	private List<String>	lines;
	private List<String>	messages	= new ArrayList<>();

	public int getExitValue()
	{
		return exitValue;
	}

	public List<String> getLines()
	{
		return lines;
	}

	public List<String> getMessages()
	{
		return messages;
	}

	public void addMessage(String line)
	{
		messages.add(line);
	}

	public List<String> getErrorMessages()
	{
		// Recomputed on each call, so messages added later through addMessage are included.
		return messages.stream().filter(m -> m.startsWith("[E]")).collect(Collectors.toList());
	}

	public boolean hasErrors()
	{
		return !getErrorMessages().isEmpty();
	}

	public boolean hasLicenseError()
	{
		return getErrorMessages().stream().filter(m -> m.startsWith("[E][1033]")).findFirst().isPresent();
	}

	public boolean isOk()
	{
		return !hasErrors();
	}

	public boolean isKo()
	{
		return !isOk();
	}

	public static DecapResponse with(int exitValue, List<String> lines)
	{
		DecapResponse response = new DecapResponse();
		response.exitValue = exitValue;
		response.lines = lines;
		// e.g. lines "[I] start", "done" and "[E][1033] x" keep the first and third as messages,
		// making hasErrors and hasLicenseError true.
		response.messages = lines.stream().filter(l -> l.startsWith("[")).collect(Collectors.toList());
		return response;
	}

	private DecapResponse()
	{
	}
}
