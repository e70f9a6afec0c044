package co.melnoria.plantview.local.components.io.jetstream;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JetStreamWindowRegistry {
	
	private static final Logger logger = LoggerFactory.getLogger(JetStreamWindowRegistry.class);
	
    public static final String JETSTREAMVIEWER_COMMAD = "Software\\Classes\\Applications\\JetStreamViewer.exe\\shell\\open\\command";
    
    static String jetStreamViewerCommand() {
    	String command = null;
    	if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, JETSTREAMVIEWER_COMMAD)) {
    		command = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, JETSTREAMVIEWER_COMMAD, null);
        }
    	if (Objects.isNull(command)) {
    		logger.warn("Registry key not found: HCU/" + JETSTREAMVIEWER_COMMAD);
    	}
        return command;
    }

    private JetStreamWindowRegistry() {
    }

}
