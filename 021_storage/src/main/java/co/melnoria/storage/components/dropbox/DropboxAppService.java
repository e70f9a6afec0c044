/*
 * Declares access to a Dropbox app's info, key and secret, plus a hook that enhances
 * DropboxSettings.
 */
package co.melnoria.storage.components.dropbox;

import co.melnoria.storage.domain.DropboxSettings;

import com.dropbox.core.DbxAppInfo;

public interface DropboxAppService {

	public DbxAppInfo getDbxAppInfo();
	
	public String getKey();
	
	public String getSecret();
	
	public void enhance(DropboxSettings settings);
	
	
}
