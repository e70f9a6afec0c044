/*
 * Moves a batch of files, each given as an old and new path pair in a RenameContext, and undoes
 * the completed moves if one fails. rename(RenameContext) works through the pending list in order,
 * moving each pair out of files into filesDone and pushing its reverse onto filesToRollback. The
 * first IOException stops the batch. checkAndExecuteRollback then replays the reversed moves when
 * the context asks for it, and the caller reads the outcome from the context, since nothing is
 * returned or thrown.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.structure.Pair;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RenameService {

    protected final static Logger logger = LoggerFactory.getLogger(RenameService.class);

    public static class RenameContext {

        /**
         * Pending pairs; the rename loop removes each one as it succeeds, so after a failure this
         * holds the failed pair and those never tried.
         */
        private List<Pair<Path, Path>> files = new ArrayList<>();

        private List<Pair<Path, Path>> filesDone = new ArrayList<>();

        private List<Pair<Path, Path>> filesToRollback = new ArrayList<>();

        private List<Pair<Path, Path>> filesRollbacked = new ArrayList<>();

        private boolean rollback;

        private IOException error;

        public void add(Path oldPath, Path newPath) {
            files.add(Pair.of(oldPath, newPath));
        }

        public void done(Pair<Path, Path> fileDone) {
            filesDone.add(fileDone);
            // latest first: a chained rename (old -> tmp, tmp -> new) is undone backwards
            filesToRollback.add(0, Pair.of(fileDone.getRight(), fileDone.getLeft()));
        }

        public void rollbacked(Pair<Path, Path> fileRollbacked) {
            filesRollbacked.add(fileRollbacked);
        }


        public List<Pair<Path, Path>> getFilesDone() {
            return filesDone;
        }

        public List<Pair<Path, Path>> getFilesToRollback() {
            return filesToRollback;
        }

        public boolean hasFilesToRollback() {
            return !filesToRollback.isEmpty();
        }

        public List<Pair<Path, Path>> getFilesRollbacked() {
            return filesRollbacked;
        }

        public List<Pair<Path, Path>> getFiles() {
            return files;
        }


        /**
         * Store the exception thrown during the rename and set the rollback status
         *
         * @param error
         */
        public void setError(IOException error) {
            this.error = error;
            // A failure on the first pair leaves nothing to undo, so no rollback is requested.
            this.rollback = hasFilesToRollback();

        }

        public IOException getError() {
            return error;
        }

        public boolean hasError() {
            return error != null;
        }

        public boolean isRollback() {
            return rollback;
        }

        public void setRollback(boolean rollback) {
            this.rollback = rollback;
        }
    }

    /**
     * Rename a collection of files (old path to new path) and rollbaks on error
     *
     * @param context
     */
    public void rename(RenameContext context) {
        Iterator<Pair<Path, Path>> filesIterator = context.getFiles().iterator();
        while (filesIterator.hasNext()) {
            Pair<Path, Path> file = filesIterator.next();
            try {
                // Example: for A to B, C to D and E to F where the third move fails, filesDone
                // holds the first two, filesToRollback holds D to C then B to A, and files keeps E
                // to F.
                rename(file.getLeft(), file.getRight());
                filesIterator.remove();
                context.done(file);
            } catch (IOException x) {
                context.setError(x);
                break;
            }
        }
        // Runs after both a full success and a break; it does nothing unless setError flagged a
        // rollback or setRollback was called.
        checkAndExecuteRollback(context);
    }


    /**
     * Rollback all files renamed previously
     *
     * @param context
     */
    private void checkAndExecuteRollback(RenameContext context) {
        if (context.isRollback()) {
            logger.warn("Rollback request .: " + ThrowableUtils.prettyPrintShort(context.getError()));
            logger.warn("Files to rollback :\n" + context.getFilesToRollback());
            Iterator<Pair<Path, Path>> rollbackIterator = context.getFilesToRollback().iterator();
            while (rollbackIterator.hasNext()) {
                Pair<Path, Path> fileToRollback = rollbackIterator.next();
                try {
                    // A reversed move that fails is logged and stays in filesToRollback while the
                    // loop goes on to the rest, so afterwards hasFilesToRollback tells whether any
                    // undo was left.
                    rename(fileToRollback.getLeft(), fileToRollback.getRight());
                    rollbackIterator.remove();
                    context.rollbacked(fileToRollback);
                    logger.warn("Rollback done: " + fileToRollback);
                } catch (IOException x) {
                    logger.error("Unable to rollback " + fileToRollback, ThrowableUtils.resolveCause(x));
                }
            }
        }
    }


    private void rename(Path source, Path target) throws IOException {
        // No copy options, so the move fails when the target already exists.
        Files.move(source, target);
    }
}
