/*
 * Launches the scanner's viewer or modeler on a project and scan. Both are passed as named
 * command-line options through a Windows script shell.
 */
package co.melnoria.plantview.local.components.io.scalypso;

import co.melnoria.components.sysprocess.wscript.WScriptShell;

import java.nio.file.Path;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class ScalypsoExecHandler {

    private static final String PROJECT_FILE_PARAM = "--project-file";
    private static final String SCAN_FILE_PARAM = "--scan-file";

    public boolean runViewer(String syoprjAbsolutePath, String syoName, boolean useModeler) {
        // The modeler is used only when it is asked for and found; otherwise the viewer is tried.
        // existsModeler and resolveModeler each search the registry again.
        if (useModeler && ScalypsoWindowRegistry.existsModeler()) {
            return runExecutable(ScalypsoWindowRegistry.resolveModeler(), PROJECT_FILE_PARAM, syoprjAbsolutePath,
                    SCAN_FILE_PARAM, syoName);
        } else {
            return runExecutable(ScalypsoWindowRegistry.resolveViewer(), PROJECT_FILE_PARAM, syoprjAbsolutePath,
                    SCAN_FILE_PARAM, syoName);
        }
    }

    /**
     * Returns false when no executable was resolved. True means only that the launch was issued.
     */
    private boolean runExecutable(Path execPath, String... params) {
        if (Objects.nonNull(execPath)) {
            WScriptShell.executor(execPath.toAbsolutePath().toString()).run(params);
            return true;
        }
        return false;
    }

}
