/*
 * Deletes a directory tree when passed to Files.walkFileTree. Files are removed as they are
 * visited, and each directory is removed only afterwards, in postVisitDirectory, so it is already
 * empty by then. On Windows the DOS read-only attribute is cleared before each delete. The outcome
 * for the starting path is kept in deleted and read back through isDeleted once the walk has
 * finished.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.components.env.Environment;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteFolderPath implements FileVisitor<Path> {

    protected static final Logger logger = LoggerFactory.getLogger(DeleteFolderPath.class);
    
    protected Path rootPath;
    
    /**
     * Stays false until the visit of rootPath itself ends, so it reports only whether the top path
     * was removed.
     */
    protected boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public DeleteFolderPath(Path rootPath) {
        this.rootPath = rootPath;
    }

    protected boolean deleteFileByFile(Path file) throws IOException {
        // The local shadows the field; deleteIfExists returns false when the entry is already
        // gone, and throws for a directory that is not empty.
        boolean deleted = Files.deleteIfExists(removeReadonlyIfNecessary(file));

        if(file.equals(rootPath)) {
            this.deleted = deleted;
        }

        return deleted;
    }

    /*
     * On Windows, clears the DOS read-only attribute so the file can be deleted.
     */
    protected Path removeReadonlyIfNecessary(Path file) {
        // A failure to read or reset the attribute is logged and the path is still returned, so
        // deletion is attempted either way.
        if (Environment.isWindows()) {
            // A check added to remove read only
            DosFileAttributes attr = null;
            try {
                attr = Files.readAttributes(file, DosFileAttributes.class);
            } catch (IOException e) {
                logger.error("read dos attributes " + file, e);
            }

            if (attr != null && attr.isReadOnly()) {
                try {
                    Files.setAttribute(file, "dos:readonly", false, LinkOption.NOFOLLOW_LINKS);
                } catch (IOException e) {
                    logger.error("set dos:readonly " + file, e);
                }
            }
        }

        return file;
    }
    
    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {

        // A non-null exc means iterating the directory failed; rethrowing it stops the walk
        // instead of trying to delete a directory that may still hold entries.
        if (exc == null) { 

            if(logger.isTraceEnabled()) {
                logger.trace("visited: " + dir);
            }
            boolean success = deleteFileByFile(dir);
            if(logger.isTraceEnabled()) {
                if(success) {
                    logger.trace("dir deleted: " + dir);
                } else {
                    logger.trace("dir not deleted: " + dir);
                }
            }

            return FileVisitResult.CONTINUE;
                
        }else {
            throw exc;
        }
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        boolean success = deleteFileByFile(file);
        if(logger.isTraceEnabled()) {
            if(success) {
                logger.trace("file deleted: " + file);
            } else {
                logger.trace("file not deleted: " + file);
            }
        }
        
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        // Entries whose attributes cannot be read are skipped silently and the walk goes on.
        return FileVisitResult.CONTINUE;
    }
}
