/*
 * Gives the temporary folder path, with helpers to resolve a file name inside it and to read its
 * free space.
 */
package co.melnoria.plantview.local.components.storage.temp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface TempFolderStrategy {

  Path resolveFolderPath();

  default Path resolveFile(String name) {
    return resolveFolderPath().resolve(name);
  }

  /**
   * Reads the usable space of the file store holding the real path's root. toRealPath throws if
   * the folder does not exist.
   */
  default long getAvailableSpace() throws IOException {
    return Files.getFileStore(resolveFolderPath().toRealPath().getRoot())
      .getUsableSpace();
  }

}
