/*
 * Exception for a storage file that cannot be found, whose message is the path. build joins a
 * working directory and a file name into one slash-separated path before constructing it.
 */
package co.melnoria.storage.components.exceptions;

import java.util.Objects;

/**
 * File not found exception thrown when the storage in use support this using
 * an appropriated error code.
 * 
 */
public class StorageFileNotFoundException extends StorageException {

	public StorageFileNotFoundException(String fileName) {
		super(fileName);
	}
	
	public static StorageFileNotFoundException build(String workingDirectory, String fileName) {
		String message = buildFileName(workingDirectory, fileName);
		return new StorageFileNotFoundException(message);
	}
	
	protected static String buildFileName(String workingDirectory, String fileName) {
		StringBuilder builder = new StringBuilder();
		// The directory is dropped when null, empty or exactly "/", so ("/", "a.txt") yields
		// "/a.txt" rather than "//a.txt".
		if (Objects.nonNull(workingDirectory) && !workingDirectory.isEmpty() && !workingDirectory.equals("/")) {
			builder.append(workingDirectory);
		}
		if (Objects.nonNull(fileName)) {
			// A slash is added only when the name lacks one: ("/data", "x.csv") gives
			// "/data/x.csv", and a null name leaves just the directory.
			if (!fileName.startsWith("/")) {
				builder.append("/");
			}
			builder.append(fileName);
		}
		return builder.toString();
	}

}
