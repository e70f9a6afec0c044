package co.melnoria.components.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads whole texts.
 */
public final class IOUtils {

	/**
	 * Reads the reader to its end (it is not closed).
	 */
	public static String allBytesToString(Reader reader) throws IOException {
		StringWriter text = new StringWriter();
		reader.transferTo(text);
		return text.toString();
	}

	public static String allBytesToString(Path path, Charset charset) throws IOException {
		return Files.readString(path, charset);
	}

	private IOUtils() {
	}
}
