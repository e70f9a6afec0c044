/*
 * Finds installed Scalypso executables by scanning the Windows uninstall registry for keys with a
 * given name prefix, turning each key into a version and trying them newest first. For each
 * candidate, the folder of its uninstall command is taken as the install folder, and the first
 * folder holding the wanted executable wins. Off Windows, a single made-up key is used and its
 * uninstall command comes from an application setting.
 */
package co.melnoria.plantview.local.components.io.scalypso;

import co.melnoria.components.env.Environment;
import co.melnoria.plantview.local.components.io.utils.Version;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

public class ScalypsoWindowRegistry {

    public static final String REG_UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    public static final String REG_VAL_UNINSTALL_STRING = "UninstallString";

    public static final String SCALYPSO_VIEWER_PREFIX = "Scalypso ScanViewer ";
    public static final String SCALYPSO_VIEWER_EXE = "ScanViewer.exe";
    public static final String SCALYPSO_MODELER_PREFIX = "Scalypso ";
    public static final String SCALYPSO_MODELER_EXE = "modeler.exe";
    /** Off Windows, the setting that holds the <code>UninstallString</code> of the one install that stands for the registry's. */
    public static final String SCALYPSO_SETTING = "viinplan.scalypso.registry";

    public static Path resolveViewer() {
        return resolve(SCALYPSO_VIEWER_PREFIX, null, SCALYPSO_VIEWER_EXE);
    }

    public static boolean existsViewer() {
        return Objects.nonNull(resolveViewer());
    }

    public static Path resolveModeler() {
        // The viewer's keys also start with "Scalypso ", so they are excluded here to keep the
        // viewer from being taken for the modeler.
        return resolve(SCALYPSO_MODELER_PREFIX, SCALYPSO_VIEWER_PREFIX, SCALYPSO_MODELER_EXE);
    }

    public static boolean existsModeler() {
        return Objects.nonNull(resolveModeler());
    }

    private static Path resolve(String prefix, String exclude, String executable) {
        Path viewer = null;
        // off Windows: one install key, whose UninstallString is the setting
        String[] keys = Platform.isWindows() ? Advapi32Util.registryGetKeys(WinReg.HKEY_LOCAL_MACHINE, REG_UNINSTALL)
                : new String[] { prefix + "0" };
        List<Version> versions = Arrays.asList(keys).stream().filter(k -> {
            if (Objects.nonNull(exclude) && k.startsWith(exclude)) {
                return false;
            }
            return k.startsWith(prefix);
        }).map(k -> {
            // Cutting one character short keeps the prefix's trailing space, which trim then
            // drops: "Scalypso ScanViewer 2.1_x64" gives "2.1_x64", which the split at "_" turns
            // into "2.1".
            String[] values = k.substring(prefix.length() - 1).trim().split("_");
            if (values.length > 0) {
                return Version.of(values[0], REG_UNINSTALL.concat("\\").concat(k));
            } else {
                return null;
            }
        }).filter(Objects::nonNull).sorted().collect(Collectors.toList());
        Collections.reverse(versions);

        if (!versions.isEmpty()) {
            for (Version version : versions) {
                String pathString = !Platform.isWindows() ? Environment.getProperty(SCALYPSO_SETTING)
                        : Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, version.getRegistry(), REG_VAL_UNINSTALL_STRING);
                if (Objects.nonNull(pathString) && pathString.trim().length() > 0) {
                    Path parent = parentOf(pathString);
                    viewer = Objects.nonNull(parent) ? parent.resolve(executable) : null;
                    // Only an executable that actually exists is returned; otherwise the next,
                    // older version is tried.
                    if (Objects.nonNull(viewer) && Files.exists(viewer)) {
                        return viewer;
                    } else {
                        viewer = null;
                    }
                }
            }
            // Reaching this line means no candidate had the executable, so viewer is null.
            return viewer;
        } else {
            return viewer;
        }
    }

    private static Path parentOf(String command) {
        String s = command.trim();
        if (s.startsWith("\"")) {
            int end = s.indexOf('"', 1);
            s = end > 0 ? s.substring(1, end) : s.substring(1);
        } else {
            int exe = s.toLowerCase(Locale.ROOT).indexOf(".exe");
            if (exe >= 0) {
                s = s.substring(0, exe + 4);
            }
        }
        try {
            return Paths.get(s).getParent();
        } catch (InvalidPathException e) {
            return null;
        }
    }

    private ScalypsoWindowRegistry() {
    }

}
