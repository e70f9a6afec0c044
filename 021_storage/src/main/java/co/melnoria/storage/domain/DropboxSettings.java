/*
 * Plain bean holding one Dropbox account's OAuth2 tokens, expiry, user, folder and application
 * credentials. The folder is exposed a second time through getDirectory, which
 * AbstractStorageManager.getHomePath wraps in an Optional, so a null folder there means no base
 * directory. There is no equals or hashCode here, so instances compare by identity.
 */
package co.melnoria.storage.domain;

/**
 * Dropbox account of a company: OAuth2 tokens and the application key and secret
 * (set by {@link co.melnoria.storage.components.dropbox.DropboxAppService#enhance(DropboxSettings)}).
 * 
 */
public class DropboxSettings implements StorageSettings {

	private String companyId;

	private String folder;
	private String accessToken;
	/**
	 * Boxed Long so it can stay null when no expiry is stored.
	 */
	private Long expiresAt;
	private String refreshToken;
	/**
	 * DefaultDropboxAppService.enhance overwrites appKey and appSecret with the environment
	 * properties; it does nothing when given null settings.
	 */
	private String appKey;
	private String appSecret;
	private String userId;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * The {@link #getFolder()}
	 */
	@Override
	public String getDirectory() {
		// Same field as getFolder, so setting one changes both views.
		return folder;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public Long getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(Long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
