/*
 * Launches an external point-cloud viewer on a URL. explore asks resolveCommand for an argument
 * list, and resolveCommand gets the viewer's open command from JetStreamWindowRegistry. It keeps
 * only the executable path from that command and appends the URL. When no command is configured or
 * the path is not executable, nothing is launched; the cause is only logged.
 */
package co.melnoria.plantview.local.components.io.jetstream;

import co.melnoria.components.sysprocess.SystemProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class JetStreamViewer {
	
	private static final Logger logger = LoggerFactory.getLogger(JetStreamViewer.class);
	
	/**
	 * Protected and instance-level, so a subclass or test can replace the process launcher.
	 */
	protected SystemProcess systemProcess = new SystemProcess();

    /**
     * Does not throw: a missing viewer returns early and any launch failure, including Errors, is
     * caught and logged with the URL.
     */
    public void explore(String url) {
    	List<String> command = resolveCommand(url);
    	if (command == null) {
    		logger.error("JetStreamViewer not found. Is it installed?");
    		return;
    	}
    	Throwable error = null;
        try {
            systemProcess.start(command.toArray(new String[command.size()]));
        } catch (Throwable t) {
        	error = t;
        } finally {
        	if (error != null) {
        		logger.error("explore: " + url, error);
        	}
        }
    }
    
    /**
     * Returns null when no open command is configured or its executable is missing; otherwise a
     * two-element list of the absolute executable path and the URL as one unquoted argument.
     */
    public List<String> resolveCommand(String url) {
    	List<String> command = null;
    	String viewerPath = JetStreamWindowRegistry.jetStreamViewerCommand();
    	if (Objects.nonNull(viewerPath)) {
    		// Registry value format: "<install dir>\JetStreamViewer.exe" "%1"
        	String[] exec = StringUtils.delimitedListToStringArray(viewerPath, "\" \"");
        	// Splitting on the quote-space-quote separator turns "\"C:\\V\\JetStreamViewer.exe\"
        	// \"%1\"" into a first part of "\"C:\\V\\JetStreamViewer.exe"; removing quotes leaves
        	// C:\V\JetStreamViewer.exe. A value without the separator stays whole, minus its
        	// quotes.
        	String execPathString = exec[0].replace("\"", "");
        	Path jetStreamViewerPath = Paths.get(execPathString);
        	if (Files.isExecutable(jetStreamViewerPath)) {
        		command = new ArrayList<>();
        		command.add(jetStreamViewerPath.toAbsolutePath().toString());
        		command.add(url);
        	} else {
        		logger.warn("Executable path not found: " + jetStreamViewerPath);
        	}
    	} else {
    		logger.info("Viewer will not be supported");
    	}
    	return command;
    }
	
}
