/*
 * Adapts a Dropbox Metadata object to the FileEntry interface, taking directory or file status
 * from the metadata's concrete subtype.
 */
package co.melnoria.storage.components.dropbox;

import co.melnoria.storage.components.entries.FileEntry;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import java.util.Date;

public class DropboxFileEntry implements FileEntry {

	private Metadata metadata;
		
	public DropboxFileEntry(Metadata metadata) {
		this.metadata = metadata;
	}

	@Override
	public String toAbsolutePath() {
		return metadata.getPathDisplay();
	}


	@Override
	public String getName() {
		return metadata.getName();
	}

	@Override
	public boolean isDirectory() {
		return metadata instanceof FolderMetadata;
	}

	@Override
	public boolean isFile() {
		return metadata instanceof FileMetadata;
	}

	@Override
	public Date modifyDate() {
		// Only file metadata carries a server modification time, so folders and other kinds throw;
		// callers should check isFile first.
		if( this.isFile() ) {
			return ((FileMetadata) metadata).getServerModified();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public long getSize() {
		// Entries that are not files report -1 instead of a size.
		return this.isFile() ? FileMetadata.class.cast(metadata).getSize() : -1;
	}

	@Override
	public String toString() {
		// Checking isFile() before calling modifyDate() keeps toString from throwing for folders.
		return "DropboxFileEntry [" + (metadata != null ? "parentDirectory=" + metadata.getPathDisplay() + ", " : "")
				+ (getName() != null ? "getName()=" + getName() + ", " : "") + "isDirectory()=" + isDirectory()
				+ ", isFile()=" + isFile() + ", "
				+ (isFile() && modifyDate() != null ? "modifyDate()=" + modifyDate() : "") + ", getSize()="
				+ getSize() + "]";
	}

	

	
}
