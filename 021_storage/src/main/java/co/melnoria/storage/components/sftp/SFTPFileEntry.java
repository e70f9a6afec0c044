/*
 * Adapts one JSch directory listing entry to the FileEntry interface, pairing it with the
 * directory it was listed from so an absolute path can be rebuilt; all attributes are read live
 * from the wrapped entry.
 */
package co.melnoria.storage.components.sftp;

import co.melnoria.storage.components.entries.FileEntry;

import com.jcraft.jsch.ChannelSftp;

import java.util.Date;

public class SFTPFileEntry implements FileEntry {

    private String parentDirectory;
    private ChannelSftp.LsEntry lsEntry;

    public SFTPFileEntry(String parentDirectory, ChannelSftp.LsEntry lsEntry) {
        this.parentDirectory = parentDirectory;
        this.lsEntry = lsEntry;
    }

    @Override
    public String toAbsolutePath() {
        // Joins with a single slash, so parent "/data" and name "a.txt" give "/data/a.txt".
        return parentDirectory.concat("/").concat(getName());
    }

    @Override
    public String getName() {
        return lsEntry.getFilename();
    }

    @Override
    public boolean isDirectory() {
        return lsEntry.getAttrs().isDir();
    }

    @Override
    public boolean isFile() {
        return lsEntry.getAttrs().isReg();
    }

    @Override
    public Date modifyDate() {
        // SFTP mtime is in whole seconds as an int; multiplying by the long 1000L moves the
        // product into long arithmetic, so the millisecond value does not overflow int.
        return new Date(lsEntry.getAttrs().getMTime() * 1000L);
    }

    @Override
    public long getSize() {
        // Only regular files report a size; directories, links and other entry types give -1.
        return isFile() ? lsEntry.getAttrs().getSize() : -1;
    }

    @Override
    public String toString() {
        return "SFTPFileEntry ["
                + (parentDirectory != null ? "parentDirectory=" + parentDirectory + ", " : "")
                + (getName() != null ? "getName()=" + getName() + ", " : "") + "isDirectory()=" + isDirectory()
                + ", isFile()=" + isFile() + ", "
                + (modifyDate() != null ? "modifyDate()=" + modifyDate() : "")
                + ", getSize()=" + getSize() + "]";
    }

}
