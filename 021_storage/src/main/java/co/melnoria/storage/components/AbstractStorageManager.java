package co.melnoria.storage.components;

import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.StorageSettings;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for {@link StorageManager} implementations holding the {@link Storage} and its settings.
 * 
 * @param <S> the settings type
 */
public abstract class AbstractStorageManager<S extends StorageSettings> implements StorageManager {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected Storage storage;
	protected S settings;

	public AbstractStorageManager(Storage storage, S settings) {
		this.storage = storage;
		this.settings = settings;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#getStorage()
	 */
	@Override
	public Storage getStorage() {
		return storage;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#getSettings()
	 */
	@Override
	public S getSettings() {
		return settings;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#getHomePath()
	 */
	@Override
	public Optional<String> getHomePath() {
		return Optional.ofNullable(settings.getDirectory());
	}

	/**
	 * {@code true} for the "." and ".." entries of a listing
	 */
	protected boolean skipDottedDirectory(String name) {
		return ".".equals(name) || "..".equals(name);
	}

	protected void info(String message) {
		logger.info(message);
	}

	protected void debug(String message) {
		logger.debug(message);
	}

}
