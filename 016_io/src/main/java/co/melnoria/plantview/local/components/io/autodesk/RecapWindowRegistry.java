/*
 * Finds an installed application's executables by walking a fixed list of registry keys under
 * HKEY_LOCAL_MACHINE in order, reading each key's InstallLocation string and returning the first
 * directory that holds the requested file. Off Windows the registry is never touched, and a
 * configuration setting supplies the directory instead. The public methods resolve or test for two
 * executables. All state is in constants, and the class cannot be instantiated.
 */
package co.melnoria.plantview.local.components.io.autodesk;

import co.melnoria.components.env.Environment;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

public class RecapWindowRegistry {

	/**
	 * Keys are tried in this order, so an earlier entry wins when several hold a usable location;
	 * a key not listed here is never consulted.
	 */
	public static final String[] REGISTRY_PATH = new String[] {
			"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Autodesk ReCap 360",
			"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{8914C5E8-0000-1033-0102-2811A9D26E28}",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R22.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R23.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R24.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R25.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R26.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R27.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R28.0\\ProductSpecific",
			"SOFTWARE\\Autodesk\\Autodesk ReCap 360\\R29.0\\ProductSpecific", };

	public static final String REG_VAL_INSTALL_LOCATION_STRING = "InstallLocation";
	public static final String RECAP_EXE = "ReCap.exe";
	public static final String DECAPEXE = "decap.exe";
	/** Off Windows, the setting that gives the value read from the registry, the <code>InstallLocation</code>. */
	public static final String REGISTRY_SETTING = "viinplan.recap.registry";

	public static Path resolveRecap() {
		return resolve(RECAP_EXE);
	}

	public static boolean existsRecap() {
		return Objects.nonNull(resolveRecap());
	}

	public static Path resolveDecap() {
		return resolve(DECAPEXE);
	}

	public static boolean existsDecap() {
		return Objects.nonNull(resolveDecap());
	}

	/**
	 * Returns null when no key yields a non-empty directory containing the file. Off Windows each
	 * pass reads the same setting, so the result depends only on that setting.
	 */
	private static Path resolve(final String executable) {

		Path recapInstallPath = null;

		for (int i = 0; i < REGISTRY_PATH.length; i++) {

			String registry = REGISTRY_PATH[i];
			// The registry key exists or not
			if (!Platform.isWindows() || Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, registry)) {
				// The registry value (off Windows, the setting)
				String recapInstallDir = !Platform.isWindows() ? Environment.getProperty(REGISTRY_SETTING)
						: Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, registry, REG_VAL_INSTALL_LOCATION_STRING);

				if (Objects.nonNull(recapInstallDir) && !recapInstallDir.isEmpty()) {

					recapInstallPath = Paths.get(recapInstallDir).resolve(executable);
					// If the file exists
					if (!Files.notExists(recapInstallPath)) {
						break;
					} else
						recapInstallPath = null;
				}
			}
		}

		return recapInstallPath;

	}

	private RecapWindowRegistry() {

	}

}
