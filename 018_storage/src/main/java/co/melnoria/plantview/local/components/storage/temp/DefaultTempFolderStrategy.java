/*
 * Resolves the temporary folder path once at startup and prepares it. A configured value under the
 * key viinplan.foldertemp is used when present. Otherwise the default is a dedicated folder under
 * the user home on Windows and /tmp elsewhere. A folder that differs from the system temp folder
 * is created if needed and emptied.
 */
package co.melnoria.plantview.local.components.storage.temp;

import co.melnoria.components.env.Environment;
import co.melnoria.components.env.EnvironmentConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class DefaultTempFolderStrategy
  extends AbstractTempFolderStrategy
  implements InitializingBean {

  public static final String TEMP_FOLDER = "viinplan.foldertemp";

  protected final Logger logger = LoggerFactory.getLogger(DefaultTempFolderStrategy.class);

  @Autowired
  private EnvironmentConfiguration environmentConfiguration;

  /**
   * Null until afterPropertiesSet runs; resolveFolderPath returns this field as is.
   */
  private Path tempFolderPath;

  @Override
  public Path resolveFolderPath() {
    return tempFolderPath;
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    Path jvmTempFolderPath = Paths.get(System.getProperty("java.io.tmpdir"));
    // System temp is user.home plus AppData\Local\Temp on Windows, and /tmp otherwise.
    Path systemTempFolderPath = Paths.get(
      Environment.isWindows()
        ? System.getProperty("user.home").concat("\\AppData\\Local\\Temp")
        : "/tmp");
    tempFolderPath = environmentConfiguration.getPath(
      TEMP_FOLDER,
      Environment.isWindows() ? Paths.get(System.getProperty("user.home"), ".plantview-temp") : systemTempFolderPath);
    // The shared system temporary folder is never cleaned; only a dedicated folder is allocated and emptied
    if (Files.notExists(tempFolderPath)
        || (Files.exists(systemTempFolderPath)
            && !Files.isSameFile(tempFolderPath, systemTempFolderPath))) {
      allocate(tempFolderPath);
      clean(tempFolderPath);
    }
    logger.info("JVM temporary folder path: {}", jvmTempFolderPath.toAbsolutePath());
    logger.info("System temporary folder path: {}", systemTempFolderPath.toAbsolutePath());
    logger.info("Temporary folder path: {}", tempFolderPath.toAbsolutePath());
  }

  @Override
  protected Logger getLogger() {
    return this.logger;
  }

}
