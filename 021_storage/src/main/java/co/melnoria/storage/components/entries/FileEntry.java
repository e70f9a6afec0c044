package co.melnoria.storage.components.entries;

import java.util.Date;

/**
 * Base interface to abstract a remote file including information about file itself like <i>size</i>, <i>date time</i>
 * <i>directory</i> or <i>file name</i>.
 * <p/>
 * Depending on the storage this can be implemented by a wide range of different {@link Object}.
 * 
 */
public interface FileEntry {

	/**
	 * The absolute path on storage manager format
	 * 
	 * @return
	 */
	public String toAbsolutePath();

	/**
	 * The file name
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * File is a real file
	 * 
	 * @return
	 */
	public boolean isFile();

	/**
	 * File is a directory
	 * 
	 * @return
	 */
	public boolean isDirectory();

	/**
	 * The file modification date
	 * 
	 * @return
	 */
	public Date modifyDate();

	/**
	 * The file size in bytes
	 * 
	 * @return
	 */
	public long getSize();
}
