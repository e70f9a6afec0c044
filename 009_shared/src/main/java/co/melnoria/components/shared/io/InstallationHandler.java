/*
 * Finds the metadata directory and an app URL for the installed application. resolveMetaPath tries
 * a configured path first. It then tries the install path stored in the current user's Windows
 * registry, joined with a metadata folder and a host subfolder read from an ini file by
 * L4jHandler. runAppUrl prefers its own property and otherwise reads run/.app inside that
 * directory. When no setting or file is found, the result is an empty Optional.
 */
package co.melnoria.components.shared.io;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class InstallationHandler {

	private static final String REG_PATH = "SOFTWARE\\VIIN\\viinplan\\Settings";
	private static final String REG_VAL_INSTALL_PATH_STRING = "InstallPath";
	private static final String METADATA_PARAM = "viinplan.metadata.path";
	private static final String META_APP_URL_PARAM = "viinplan.meta.url";
	private static final String METADATA_FOLDER = "metadata";
	private static final String METADATA_HOST_DEFAULT = "default_database";
	private static final String L4J_INI = "viinplan.l4j.ini";
	private static final String RUN_APP_PATH = "run/.app";

	public static final Optional<Path> resolveMetaPath() throws IOException {
		Path metaPath = null;

		String metaPathProp = BasicEnvironment.getProperty(METADATA_PARAM);

		if (metaPathProp != null) {
			metaPath = Paths.get(metaPathProp);
			// A property that names a non-directory is not an error; the lookup falls through to
			// the registry.
			if (Files.isDirectory(metaPath)) {
				return Optional.of(metaPath);
			}
		}

		if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, REG_PATH)) {

			try {
				String installationPathString = Advapi32Util
						.registryGetStringValue(WinReg.HKEY_CURRENT_USER,
								REG_PATH, REG_VAL_INSTALL_PATH_STRING);

				if (installationPathString != null) {

					Path installationPath = Paths.get(installationPathString)
							.toAbsolutePath();
					
					Path l4jiniPath = installationPath.resolve(L4J_INI);
					
					if (Files.isRegularFile(l4jiniPath)) {
						L4jHandler l4jHandler = new L4jHandler(l4jiniPath);
						Optional<String> plantviewHostOpt = l4jHandler
								.plantviewHost();
						// For example, install path C:\app with server.host=srv1 gives
						// C:\app\metadata\srv1; without that key the folder default_database is
						// used.
						metaPath = installationPath.resolve(METADATA_FOLDER)
								.resolve(plantviewHostOpt
										.orElse(METADATA_HOST_DEFAULT));
						if (Files.isDirectory(metaPath)) {
							return Optional.of(metaPath);
						}
					}

				}

			} catch (Win32Exception ignore) {
			}

		}

		return Optional.empty();
	}

	public static final Optional<String> runAppUrl() throws IOException {
		String appUrlProp = BasicEnvironment.getProperty(META_APP_URL_PARAM);

		if (appUrlProp != null) {
			// The property value is returned as it is, even when it is an empty string.
			return Optional.of(appUrlProp);
		}
	
		Optional<Path> runAppPathOpt = resolveMetaPath(RUN_APP_PATH);

		if (runAppPathOpt.isPresent()) {
			Path runAppPath = runAppPathOpt.get();
			if (Files.isRegularFile(runAppPath)) {
				// The whole file content becomes the URL, including any trailing newline.
				return Optional
						.of(IOService.slurpFileToString(runAppPath));
			} else {
				return Optional.empty();
			}

		} else {
			return Optional.empty();
		}
	}

	public static final Optional<Path> resolveMetaPath(String fileName)
			throws IOException {

		// Empty when no metadata directory is found; the resolved file itself is not checked for
		// existence.
		return resolveMetaPath().map(p -> p.resolve(fileName));

	}

}
