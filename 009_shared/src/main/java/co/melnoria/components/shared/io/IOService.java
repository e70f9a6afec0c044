/*
 * Provides file and stream helpers: deleting a path whether it is a file or a directory tree, and
 * opening input or output on a path. A null path means the standard streams. It can also read a
 * whole file or stream into a string in a given charset.
 */
package co.melnoria.components.shared.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Optional;

public class IOService {

	/**
	 * Does nothing when the path is missing; plain files are deleted directly, and directories are
	 * handed to a DeleteFolderPath visitor.
	 */
	public static void deletePath(final Path path) throws IOException {
		if (Files.exists(path)) {
			if (!(Files.isDirectory(path))) {
				Files.deleteIfExists(path);
			} else {
				DeleteFolderPath walk = new DeleteFolderPath();
				final EnumSet<FileVisitOption> opts = EnumSet
						.noneOf(FileVisitOption.class);

				// Integer.MAX_VALUE walks the whole tree, and the empty option set means symbolic
				// links are not followed.
				Files.walkFileTree(path, opts, Integer.MAX_VALUE, walk);
			}
		}

	}

	/**
	 * A null string maps to a null Path, so the overload returns System.in.
	 */
	public static InputStream buildInputStream(String input) throws IOException {
		return buildInputStream(
				Optional.ofNullable(input).map(s -> Paths.get(s))
						.orElse(null));
	}

	public static InputStream buildInputStream(Path path) throws IOException {
		if (path == null) {
			// A caller that closes this stream also closes System.in.
			return System.in;
		} else {
			return Files.newInputStream(path);
		}
	}

	public static OutputStream buildOutputStream(String output)
			throws IOException {
		return buildOutputStream(
				Optional.ofNullable(output).map(s -> Paths.get(s))
						.orElse(null));
	}

	public static OutputStream buildOutputStream(Path path) throws IOException {
		if (path == null) {
			return System.out;

		} else {
			return Files.newOutputStream(path);
		}
	}

	public static String slurpFileToString(Path path) throws IOException {
		return new String(Files.readAllBytes(path), "UTF-8");
	}

	public static String allBytesToString(Path in, Charset charset)
			throws IOException {
		try (InputStream inputStream = Files.newInputStream(in)) {
			return allBytesToString(inputStream, charset.name());
		}
	}

	public static String allBytesToString(InputStream in, Charset charset)
			throws IOException {
		return allBytesToString(in, charset.name());
	}

	public static String allBytesToString(InputStream in, String charsetName)
			throws IOException {

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reads in chunks of 1024 bytes until end of stream; the stream is not closed here, so the
		// caller still owns it.
		for (int length; (length = in.read(buffer)) != -1;) {
			result.write(buffer, 0, length);
		}

		// All bytes are decoded at once, so a multi-byte character split across two chunks still
		// decodes correctly.
		return result.toString(charsetName);
	}

}
