/*
 * Adapts an Apache Commons Net FTPFile into a FileEntry, keeping the directory it was listed from
 * so that an absolute path can be rebuilt. Name, type flags, timestamp and size are read from the
 * wrapped FTPFile on each call, not copied.
 */
package co.melnoria.storage.components.ftp;

import co.melnoria.storage.components.entries.FileEntry;

import java.util.Date;

import org.apache.commons.net.ftp.FTPFile;

/**
 * {@link FileEntry} for {@link FTPFile}
 * 
 */
public class FTPFileEntry implements FileEntry {

	private String parentDirectory;
	private FTPFile ftpFile;

	public FTPFileEntry(String parentDirectory, FTPFile ftpFile) {
		super();
		this.parentDirectory = parentDirectory;
		this.ftpFile = ftpFile;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntry#toAbsolutePath()
	 */
	@Override
	public String toAbsolutePath() {
		// Plain concatenation with no normalisation: parent "/in" and name "a.txt" give
		// "/in/a.txt". A null parent directory makes concat throw.
		return parentDirectory.concat("/").concat(getName());
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntry#getName()
	 */
	@Override
	public String getName() {
		return ftpFile.getName();
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntry#isDirectory()
	 */
	@Override
	public boolean isDirectory() {
		return ftpFile.isDirectory();
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntry#isFile()
	 */
	@Override
	public boolean isFile() {
		return ftpFile.isFile();
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntry#modifyDate()
	 */
	@Override
	public Date modifyDate() {
		// Returns null when the listing gave no timestamp, so callers of modifyDate must handle a
		// missing date.
		return ftpFile.getTimestamp() != null ? ftpFile.getTimestamp().getTime() : null;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.entries.FileEntry#getSize()
	 */
	@Override
	public long getSize() {
		// Anything the listing does not mark as a regular file reports -1 instead of a size.
		return ftpFile.isFile() ? ftpFile.getSize() : -1;
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null name or null date is left out of the text. modifyDate and getSize are evaluated
		// again here on each call.
		return "FTPFileEntry ["
				+ (parentDirectory != null ? "parentDirectory=" + parentDirectory + ", " : "")
				+ (getName() != null ? "getName()=" + getName() + ", " : "") + "isDirectory()=" + isDirectory()
				+ ", isFile()=" + isFile() + ", " + (modifyDate() != null ? "modifyDate()=" + modifyDate() : "")
				+ ", getSize()=" + getSize() + "]";
	}

}
