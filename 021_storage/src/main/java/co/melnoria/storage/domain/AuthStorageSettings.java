/*
 * Base settings for storages that log in with a username and password. Equality and hash cover
 * only these two fields plus the exact runtime class, so subclass fields take no part unless a
 * subclass overrides equals and hashCode.
 */
package co.melnoria.storage.domain;

import java.util.Objects;

/**
 * Settings of a storage authenticated by username and password.
 * 
 */
public abstract class AuthStorageSettings implements StorageSettings {

	protected String username;
	protected String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal settings hash alike; null values are
		// allowed.
		return Objects.hash(username, password);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Because runtime classes are compared, two different subclasses never count as equal,
		// even with the same credentials.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AuthStorageSettings other = (AuthStorageSettings) obj;
		return Objects.equals(username, other.username) && Objects.equals(password, other.password);
	}

}
