/*
 * Backs a file browser. FileView lists the children of one directory as sorted FilePath entries,
 * or lists the file-system roots when it is given no usable directory. FilePath works out a kind,
 * names, flags and sizes from a single Path on each call, and FileStorageSize reports the space on
 * the volume behind a root. A null Path stands for a virtual top level, THIS_PC, whose children
 * are the roots. Errors while reading attributes or space become null or false results rather than
 * exceptions, and a listing failure is kept as a message on the view.
 */
package co.melnoria.plantview.local.components.io.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileExplorer {

    public static enum FileType {
        /**
         * THIS_PC is the virtual level above all roots, and NOT_FOUND is a path that is neither a
         * directory nor existing.
         */
        THIS_PC, ROOT, DIRECTORY, FILE, NOT_FOUND;
    }

    public static class FileStorageSize {

        /**
         * Each getter queries the FileStore on every call; a getter whose query throws IOException
         * returns null.
         */
        private FileStore fileStore;

        public String getName() {
            return fileStore.name();
        }

        public String getType() {
            return fileStore.type();
        }

        public Long getTotal() {
            try {
                return fileStore.getTotalSpace();
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Used space is total minus unallocated: 500 total and 120 unallocated give 380.
         */
        public Long getUsed() {
            try {
                return fileStore.getTotalSpace() - fileStore.getUnallocatedSpace();
            } catch (IOException e) {
                return null;
            }
        }

        public Long getAvailable() {
            try {
                return fileStore.getUsableSpace();
            } catch (IOException e) {
                return null;
            }
        }

        public boolean isReadonly() {
            return fileStore.isReadOnly();
        }

        public FileStorageSize(FileStore fileStore) {
            this.fileStore = fileStore;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("--- ").append(getName());
            builder.append(" --- ").append(getType());
            builder.append(" Total space: ").append(getTotal());
            builder.append(" Available space: ").append(getAvailable());
            builder.append(" Is read only? ").append(isReadonly());
            return builder.toString();
        }

    }

    public static class FilePath implements Comparable<FilePath> {

        private static final String separatorChar = String.valueOf(File.separatorChar);

        /**
         * Null means the THIS_PC level; nothing about the path is cached, so each getter reads the
         * file system again.
         */
        private Path path;

        /**
         * THIS_PC has no name, a root gives its trimmed root text, and anything else gives its
         * last name element.
         */
        public String getFileName() {
            switch (getType()) {
                case THIS_PC:
                    return null;
                case ROOT:
                    return rootName(path);
                default:
                    return path.getFileName().toString();
            }
        }

        /**
         * The parent is made absolute, so a relative path's parent resolves against the working
         * directory; roots and THIS_PC give null.
         */
        public String getParentPath() {
            return path != null && path.getParent() != null ? 
                path.getParent().toAbsolutePath().toString() : null;
        }

        public String getRoot() {
            switch (getType()) {
                case ROOT:
                    return rootName(path);
                case FILE:
                case DIRECTORY:
                    return rootName(path.getRoot());
                case THIS_PC:
                default:
                    return null;
            }
        }

        /**
         * Only files and directories get their name elements; the other kinds return null.
         */
        public String[] getNames() {
            String[] names = null;

            switch (getType()) {
                case FILE:
                case DIRECTORY:
                    names = new String[path.getNameCount()];
                    for(int i = 0; i < names.length; i++) {
                        names[i] = path.getName(i).toString();
                    }
                default:
                    break;
            }

            return names;
        }

        /**
         * Drops the last two characters of the root text, so "C:\" becomes "C"; roots shorter than
         * two characters, such as "/", are returned unchanged.
         */
        private String rootName(Path root) {
            String name = root.toString();
            return name.length() < 2 ? name : name.substring(0, name.length() - 2);
        }

        /**
         * Checked in order: a null path, a path equal to its own root, an existing directory, a
         * missing path, and otherwise a file.
         */
        public FileType getType() {
            return path == null ? FileType.THIS_PC : path.getRoot().equals(path) ? FileType.ROOT
                    : (Files.isDirectory(path) ? FileType.DIRECTORY
                    : (!Files.exists(path) ? FileType.NOT_FOUND : FileType.FILE));
        }

        public boolean isReadable() {
            return path == null ? false : Files.isReadable(path);
        }

        public boolean isWritable() {
            return path == null ? false : Files.isWritable(path);
        }

        public boolean isHidden() {
            if(path != null) {
                try {
                    return Files.isHidden(path);
                } catch (IOException e) {
                    return false;
                }
            }

            return false;
        }

        /**
         * Files report their byte size and roots the total space of their volume; directories,
         * THIS_PC, missing paths and read errors give null.
         */
        public Long getSize() {
            if(path != null) {
                FileType type = getType();
                try {
                    switch (type) {
                        case FILE:
                            return Files.readAttributes(path, BasicFileAttributes.class).size();
                        case ROOT:
                            return Files.getFileStore(path).getTotalSpace();
                        case DIRECTORY:
                        case THIS_PC:
                        default:
                            return null;
                    }
                } catch (IOException e) {
                    return null;
                }
            }

            return null;
        }

        /**
         * A FileStorageSize is built only for ROOT paths.
         */
        public FileStorageSize getStorage() {
            try {
                FileType type = getType();

                if(!type.equals(FileType.ROOT)) {
                    return null;
                }

                return new FileStorageSize(Files.getFileStore(path));
            } catch (IOException e) {
                return null;
            }
        }

        public String getSeparatorChar() {
            return separatorChar;
        }

        public FilePath(Path path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path == null ? getType().toString() : path.toAbsolutePath().toString();
        }

        /**
         * Compares by Path, so sorting follows the file system's path ordering.
         */
        @Override
        public int compareTo(FilePath other) {
            return path.compareTo(other.path);
        }
    }

    public static class FileView {

        private boolean onlyDirectory = false;

        private PathMatcher matcher;

        /**
         * Directories always pass; files are dropped in directory-only mode, otherwise matched
         * against the glob on their file name alone, or all kept when no pattern was given.
         */
        private DirectoryStream.Filter<Path> filter = path -> {
            if(Files.isDirectory(path)) {
                return true;
            }

            if(onlyDirectory) {
                return false;
            }

            if(matcher != null) {
                return matcher.matches(path.getFileName());
            }

            return true;
        };

        /**
         * Stays null unless the constructor received an existing directory, and null switches the
         * listing to the roots.
         */
        private Path original;

        private FilePath current;

        private List<FilePath> paths;

        private String error;

        public FilePath getPath() {
            return current;
        }

        public List<FilePath> getChildren() {
            return paths;
        }

        public String getError() {
            return error;
        }

        public FileView() {
            this(null);
        }

        public FileView(Path original) {
            this(original, false);
        }

        public FileView(Path original, boolean onlyDirectory) {
            this(original, onlyDirectory, null);
        }

        public FileView(Path original, String pattern) {
            this(original, false, pattern);
        }   

        /**
         * onlyDirectory and the matcher are set before loadFileView because the filter reads them
         * during the listing.
         */
        public FileView(Path original, boolean onlyDirectory, String pattern) {
            this.onlyDirectory = onlyDirectory;

            // A file or a missing path is treated like null, so the view falls back to the roots.
            if(original != null && Files.isDirectory(original)) {
                this.original = original;
            }

            this.current = new FilePath(this.original);

            createMatcher(pattern);

            loadFileView();
        }

        private void createMatcher(String pattern) {
            if(pattern != null) {
                // The pattern is a glob, so "*.png" keeps a.png but not a.jpg.
                matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
            }
        }

        /**
         * paths is created before any directory is opened, so after an IOException it is still a
         * list, possibly empty, that can be sorted, while the message goes to error.
         */
        private void loadFileView() {
            try {
                if(original == null) {
                    paths = new ArrayList<>();

                    FileSystems.getDefault().getRootDirectories()
                            .forEach(p -> paths.add(new FilePath(p)));
                } else if(Files.isDirectory(original)) {
                    paths = new ArrayList<>();

                    try(
                        DirectoryStream<Path> children = Files.newDirectoryStream(original, filter);
                    ) {
                        children.forEach(p -> paths.add(new FilePath(p)));
                    }
                }
            } catch (IOException x) {
                error = x.getMessage();
            }

            Collections.sort(paths);
        }

        @Override
        public String toString() {
            return "FileView [" + (current != null ? "current=" + current + ", " : "") 
                    + (paths != null ? "paths=" + paths + ", " : "") 
                    + (error != null ? "error=" + error : "") + "]";
        }
    }
}
