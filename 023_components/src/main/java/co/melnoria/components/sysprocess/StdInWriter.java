package co.melnoria.components.sysprocess;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the standard input of a child process; the stream is closed by {@link SystemProcess} afterwards.
 */
@FunctionalInterface
public interface StdInWriter {

	/**
	 * @param standardIn the standard input of the child process
	 * @return the bytes written
	 */
	byte[] writeTo(OutputStream standardIn) throws IOException;
}
