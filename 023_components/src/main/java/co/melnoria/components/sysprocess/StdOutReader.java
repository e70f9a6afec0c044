package co.melnoria.components.sysprocess;

import java.io.IOException;
import java.io.InputStream;

/**
 * Consumes the standard output of a child process until its end (runs on its own thread).
 */
@FunctionalInterface
public interface StdOutReader {

	void readFrom(InputStream standardOut) throws IOException;
}
