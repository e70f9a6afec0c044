/*
 * Shared helpers for temporary folder strategies: empty a folder, make sure it exists, and create
 * it with clear errors. Subclasses supply only the logger, which is used to report creations and
 * failed deletions.
 */
package co.melnoria.plantview.local.components.storage.temp;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.shared.io.IOService;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;

public abstract class AbstractTempFolderStrategy implements TempFolderStrategy {

  protected abstract Logger getLogger();

  /**
   * Does nothing unless the path exists, is a directory and is writable. Each direct entry is
   * deleted, and the folder itself is kept.
   */
  protected void clean(Path folderPath) throws IOException {
    if (Files.exists(folderPath) && Files.isDirectory(folderPath) && Files.isWritable(folderPath)) {
      // Try-with-resources closes the directory stream even if a deletion throws an unchecked
      // error.
      try (DirectoryStream<Path> files = Files.newDirectoryStream(folderPath)) {
        for (Path path : files) {
          try {
            // A failed deletion is logged at info level and the loop goes on, so one locked file
            // does not stop the rest from being removed.
            IOService.deletePath(path);
          } catch (IOException error) {
            getLogger().info(
              "Error cleaning temporary folder, path='{}': {}",
              folderPath.toAbsolutePath().toString(),
              ThrowableUtils.prettyPrint(error));
          }
        }
      }
    }
  }

  /**
   * Returns true only when this call created the folder. An existing directory returns false, and
   * an existing non-directory throws.
   */
  protected boolean allocate(Path folderPath) throws IOException {
    boolean created = false;
    if (Files.notExists(folderPath)) {
      createDirectories(folderPath);
      created = true;
    } else if (!Files.isDirectory(folderPath)) {
      throw new IOException(
          "Existing temporary folder path is not a directory: '"
              .concat(folderPath.toAbsolutePath().toString())
              .concat("'"));
    }
    return created;
  }

  protected void createDirectories(Path folderPath) throws IOException {
    Path createdPath = null;
    try {
      // The IOException is rethrown with the absolute path in its message and the original error
      // kept as its cause.
      createdPath = Files.createDirectories(folderPath);
    } catch (IOException x) {
      throw new IOException(
          "Temporary folder '"
              .concat(folderPath.toAbsolutePath().toString())
              .concat("' creation error"),
          x);
    }
    // Second check that the returned path really exists before logging success.
    if (Files.notExists(createdPath)) {
      throw new IOException(
          "Temporary folder not created " + folderPath.toAbsolutePath().toString());
    }
    getLogger()
        .info("Temporary folder path created " + folderPath.toAbsolutePath().toString());
  }
}
