package co.melnoria.storage.components.dropbox;

import co.melnoria.components.env.Environment;
import co.melnoria.storage.domain.DropboxSettings;

import com.dropbox.core.DbxAppInfo;

import org.springframework.stereotype.Service;

/**
 * {@link DropboxAppService} reading the Dropbox application key and secret from the settings
 * {@value #DROPBOX_APP_KEY} and {@value #DROPBOX_APP_SECRET}.
 * 
 */
@Service
public class DefaultDropboxAppService implements DropboxAppService {

	public static final String DROPBOX_APP_KEY = "viinplan.dropbox.app.key";
	public static final String DROPBOX_APP_SECRET = "viinplan.dropbox.app.secret";

	@Override
	public DbxAppInfo getDbxAppInfo() {
		return new DbxAppInfo(getKey(), getSecret());
	}

	@Override
	public String getKey() {
		return Environment.getProperty(DROPBOX_APP_KEY);
	}

	@Override
	public String getSecret() {
		return Environment.getProperty(DROPBOX_APP_SECRET);
	}

	/**
	 * Set the application key and secret on the settings
	 */
	@Override
	public void enhance(DropboxSettings settings) {
		if (settings != null) {
			settings.setAppKey(getKey());
			settings.setAppSecret(getSecret());
		}
	}

}
