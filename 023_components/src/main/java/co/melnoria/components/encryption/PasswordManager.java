package co.melnoria.components.encryption;

import org.springframework.security.crypto.encrypt.Encryptors;
import org.springframework.security.crypto.encrypt.TextEncryptor;

/**
 * Encrypts stored passwords (AES-256 GCM with a key derived from a password and a salt, hex text),
 * the text encryptor of Spring Security.
 *
 * <p>Declared as a bean by the application, which gives the key material.
 *
 * @see Encryptors#delux(CharSequence, CharSequence)
 */
public class PasswordManager {

	private final TextEncryptor encryptor;

	/**
	 * @param password the secret the key is derived from
	 * @param salt hex-encoded, random salt (e.g. <code>KeyGenerators.string().generateKey()</code>)
	 */
	public PasswordManager(String password, String salt) {
		this.encryptor = Encryptors.delux(password, salt);
	}

	public String encrypt(String text) {
		return encryptor.encrypt(text);
	}

	public String decrypt(String encrypted) {
		return encryptor.decrypt(encrypted);
	}
}
