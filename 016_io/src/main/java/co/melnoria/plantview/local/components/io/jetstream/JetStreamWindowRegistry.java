/*
 * Finds the shell open command for the viewer executable. On Windows it reads the default value of
 * a key under HKEY_CURRENT_USER. Elsewhere it reads an application setting holding the same
 * command text. The result is null when neither source has a value, and the caller treats that as
 * the viewer being absent.
 */
package co.melnoria.plantview.local.components.io.jetstream;

import co.melnoria.components.env.Environment;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JetStreamWindowRegistry {
	
	private static final Logger logger = LoggerFactory.getLogger(JetStreamWindowRegistry.class);
	
    public static final String JETSTREAMVIEWER_COMMAD = "Software\\Classes\\Applications\\JetStreamViewer.exe\\shell\\open\\command";
    /** Off Windows, the setting that holds the value of the registry key (the open command). */
    public static final String JETSTREAMVIEWER_SETTING = "viinplan.jetstream.registry";
    
    static String jetStreamViewerCommand() {
    	String command = null;
    	if (!Platform.isWindows()) {
    		command = Environment.getProperty(JETSTREAMVIEWER_SETTING);
    	} else if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, JETSTREAMVIEWER_COMMAD)) {
    		// A null value name reads the key's default value, which holds the full command line.
    		command = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, JETSTREAMVIEWER_COMMAD, null);
        }
    	if (Objects.isNull(command)) {
    		logger.warn("Registry key not found: HCU/" + JETSTREAMVIEWER_COMMAD);
    	}
        return command;
    }

    /**
     * Only static members, so instances are not allowed.
     */
    private JetStreamWindowRegistry() {
    }

}
