package co.melnoria.plantview.local.components.io.utils;

import co.melnoria.components.env.Environment;
import co.melnoria.components.sysprocess.SystemProcess;
import co.melnoria.components.sysprocess.impl.ByteArrayStdOutReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class FolderSizeUtils {

  private FolderSizeUtils() {
    super();
  }

  /**
   * Compute the folder size recursively.
   *
   * @param folder the folder location
   * @return size in Byte
   * @throws IOException
   */
  public static long of(Path folder) throws IOException {
    // A path that is not a folder raises IllegalArgumentException, not IOException.
    if (Files.isDirectory(folder)) {
      if (Environment.isUnix()) {
        return folderSizeUnix(folder);
      } else {
        return folderSizeWin(folder);
      }
    } else {
      throw new IllegalArgumentException(
          "The provided path is not a folder: " + folder.toAbsolutePath().toString());
    }
  }

  /**
   * Compute folder size on Windows
   *
   * @param folder the folder location
   * @return size in Byte
   * @throws IOException
   */
  private static long folderSizeWin(Path folder) throws IOException {
    // Sums the file lengths of the whole tree. This is the byte length of the files, not the disk
    // space they use.
    try (Stream<Path> files = Files.walk(folder)) {
      return files
          .filter(p -> p.toFile().isFile())
          .mapToLong(p -> p.toFile().length())
          .sum();
    }
  }

  /**
   * Compute folder size on Unix machines
   *
   * @param folder the folder location
   * @return size in Byte
   * @throws IOException
   */
  private static long folderSizeUnix(Path folder) throws IOException {
    SystemProcess systemProcess = new SystemProcess();
    ByteArrayStdOutReader byteArrayPipeline = new ByteArrayStdOutReader();
    // du -sk reports the space used on disk in 1024-byte blocks. The result is therefore rounded
    // to whole blocks and can differ from the Windows sum for the same tree.
    String cmd[] = {"du", "-sk", folder.toAbsolutePath().toString().concat("/")};
    int rc = systemProcess.exec(byteArrayPipeline, cmd);
    String response = byteArrayPipeline.getResponseUTF8();
    if (rc == 0) {
      // Output is "<blocks>\t<path>". For example, "12\t/data/" gives 12 * 1024 = 12288 bytes.
      String[] responseArray = response.split("\\t");
      try {
        // convert 1024-bytes block into byte
        return Long.parseLong(responseArray[0]) * 1024L;
      } catch (NumberFormatException x) {
        // Non-numeric output, or a non-zero exit code, becomes an IOException carrying the raw du
        // output.
        throw new IOException(response);
      }
    } else {
      throw new IOException(response);
    }
  }
}
