/*
 * Sums the byte sizes of files and folders, counting any unreadable or failing entry as 0 instead
 * of raising an error.
 */
package co.melnoria.plantview.local.components.io.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class FilesSizeUtils {
	public static long sizeOf(Path path) {
		long size = 0;
		// folders are measured as a whole, unreadable entries count as 0
		if (Files.isDirectory(path)) {
			try {
				// The folder was checked to be a directory just before, so only IOException is
				// expected here.
				size = FolderSizeUtils.of(path);
			} catch (IOException ex) {

			}
		} else {
			// Missing or unreadable files count as 0.
			if (Files.isReadable(path)) {
				try {
					size = Files.size(path);
				} catch (IOException ex) {
				}
			}
		}
		return size;
	}

	public static long sizeOfPaths(Path... paths) {
		// Returns 0 for null or an empty array.
		if (paths == null || paths.length == 0) {
			return 0L;
		}
		return sizeOfPaths(Arrays.asList(paths));
	}

	public static long sizeOfPaths(List<Path> paths) {
		// A 10-byte file together with a missing path sums to 10.
		return paths == null || paths.isEmpty() ? 0L : paths.stream().mapToLong(FilesSizeUtils::sizeOf).sum();
	}
}
