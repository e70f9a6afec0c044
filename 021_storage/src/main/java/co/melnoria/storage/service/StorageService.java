/*
 * Resolves a company's or project's stored protocol into a concrete FTP, SFTP or Dropbox manager,
 * and keeps the storage, project, element, settings and cleaner-task rows in the repository up to
 * date. Companies whose storage is ROOT_MANAGED borrow the root company's storage and settings,
 * copied and relabelled with their own company id, so the project and manager read paths swap that
 * protocol for the root's before anything is built. Switching the root row on or off publishes a
 * RootStorageStateChangedEvent and can cascade to root-managed rows, and marking an element loaded
 * publishes an upload event. Passwords are encrypted on the way into FTP and SFTP settings and
 * decrypted on the way out.
 */
package co.melnoria.storage.service;

import co.melnoria.components.encryption.PasswordManager;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.components.StorageManager;
import co.melnoria.storage.components.dropbox.DropboxAppService;
import co.melnoria.storage.components.dropbox.DropboxProjectStorageManager;
import co.melnoria.storage.components.dropbox.DropboxStorageManager;
import co.melnoria.storage.components.ftp.FTPProjectStorageManager;
import co.melnoria.storage.components.ftp.FTPStorageManager;
import co.melnoria.storage.components.sftp.SFTPProjectStorageManager;
import co.melnoria.storage.components.sftp.SFTPStorageManager;
import co.melnoria.storage.domain.AuthStorageSettings;
import co.melnoria.storage.domain.DropboxSettings;
import co.melnoria.storage.domain.FTPSettings;
import co.melnoria.storage.domain.SFTPSettings;
import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.Storage.Protocol;
import co.melnoria.storage.domain.StorageCleanerTask;
import co.melnoria.storage.domain.StorageElement;
import co.melnoria.storage.domain.StorageElement.StorageElementId;
import co.melnoria.storage.domain.StorageElementListWrapper;
import co.melnoria.storage.domain.StorageProject;
import co.melnoria.storage.domain.StorageSettings;
import co.melnoria.storage.events.RootStorageStateChangedEvent;
import co.melnoria.storage.events.StorageElementUploadedEvent;
import co.melnoria.storage.repository.StorageRepository;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StorageService {

	/**
	 * Company id of the root storage row that ROOT_MANAGED companies borrow; selectRootStorage
	 * assumes that row exists.
	 */
	public static final String ROOT_TEAM_ID = "root-team";
	/**
	 * Written into FTP settings by both insertDummyFTPSettings and updateFTPSettings, so
	 * placeholder and updated FTP settings always carry these two values.
	 */
	public static final int FTP_CONNECTION_TIMEOUT = 10000;
	public static final int FTP_DATA_TIMEOUT = 60000;

	@Autowired
	private ApplicationEventPublisher publisher;

	@Autowired
	private StorageRepository storageRepository;

	@Autowired
	private PasswordManager passwordManager;

	@Autowired
	private DropboxAppService dropboxAppService;

	/**
	 * Every storage row is created together with placeholder FTP, SFTP and Dropbox settings rows
	 * for the same company.
	 */
	private void insertStorage(Storage storage) {
		storageRepository.insertStorage(storage);
		insertDummySettings(storage.getCompanyId());
	}

	@Transactional(readOnly = true)
	public StorageManager buildStorageManager(String companyId) {
		return buildStorageManager(storageRepository.selectStorage(companyId));
	}

	@Transactional(readOnly = true)
	public StorageManager buildRootStorageManager() {
		return buildRootStorageManager(null);
	}
	
	/**
	 * Builds a manager from a copy of the root storage, then relabels both the storage and its
	 * settings with the caller's company id; null, as passed by buildRootStorageManager(), sets
	 * the company id to null.
	 */
	@Transactional(readOnly = true)
	protected StorageManager buildRootStorageManager(String companyId) {
		Storage rootStorage = selectRootStorage();
		StorageManager storageManager = buildStorageManager(rootStorage);
		storageManager.getStorage().setCompanyId(companyId);
		storageManager.getSettings().setCompanyId(companyId);
		return storageManager;
	}

	@Transactional(readOnly = true)
	private StorageManager buildStorageManager(Storage storage) {
		// ROOT_MANAGED is not a connection type of its own: it resolves to the root company's
		// manager under this storage's company id. Unknown protocols yield null.
		switch (storage.getProtocol()) {
		case FTP:
			return new FTPStorageManager(storage, selectFTPSettings(storage.getCompanyId()));
		case SFTP:
			return new SFTPStorageManager(storage, selectSFTPSettings(storage.getCompanyId()));
		case DROPBOX:
			return new DropboxStorageManager(storage, selectDropboxSettings(storage.getCompanyId()));
		case ROOT_MANAGED:
			return buildRootStorageManager(storage.getCompanyId());
		default:
			return null;
		}
	}

	@Transactional(readOnly = true)
	public ProjectStorageManager buildProjectStorageManager(String projectId) {
		// The project row must exist, because its storage is dereferenced without a null check.
		StorageProject storageProject = storageRepository.selectStorageProject(projectId);
		switch (storageProject.getStorage().getProtocol()) {
		case FTP:
			return new FTPProjectStorageManager(storageProject, 
					(FTPStorageManager) buildStorageManager(storageProject.getStorage()));
		case SFTP:
			return new SFTPProjectStorageManager(storageProject, 
					(SFTPStorageManager) buildStorageManager(storageProject.getStorage()));
		case DROPBOX:
			return new DropboxProjectStorageManager(storageProject, 
					(DropboxStorageManager) buildStorageManager(storageProject.getStorage()));
		case ROOT_MANAGED:
			// The project's own storage is replaced by the relabelled root storage, so the
			// two-argument builder switches on the root's real protocol, e.g. SFTP, instead of
			// ROOT_MANAGED.
			StorageManager storageManager = buildRootStorageManager(storageProject.getStorage().getCompanyId());
			storageProject.setStorage(storageManager.getStorage());
			return buildProjectStorageManager(storageProject, storageManager);
		default:
			return null;
		}
	}

	/**
	 * Builds a manager for a project that is not read from the repository: a fresh StorageProject
	 * holding only the id, the folder path and the company's resolved storage.
	 */
	@Transactional(readOnly = true)
	public ProjectStorageManager buildProjectStorageManager(String companyId, String projectId, String projectFolder) {
		StorageManager storageManager = buildStorageManager(companyId);
		StorageProject storageProject = new StorageProject();
		storageProject.setProjectId(projectId);
		storageProject.setFolderPath(projectFolder);
		storageProject.setStorage(storageManager.getStorage());
		return buildProjectStorageManager(storageProject, storageManager);
	}

	/**
	 * Chooses the project manager by the manager's protocol and casts the manager to the matching
	 * type, so the manager passed in must be the class built for that protocol. ROOT_MANAGED and
	 * unknown protocols return null, which is why callers resolve root-managed storage first.
	 */
	public ProjectStorageManager buildProjectStorageManager(StorageProject storageProject, StorageManager storageManager) {
		switch (storageManager.getStorage().getProtocol()) {
		case FTP:
			return new FTPProjectStorageManager(storageProject, (FTPStorageManager) storageManager);
		case SFTP:
			return new SFTPProjectStorageManager(storageProject, (SFTPStorageManager) storageManager);
		case DROPBOX:
			return new DropboxProjectStorageManager(storageProject, (DropboxStorageManager) storageManager);
		default:
			return null;
		}
	}

	/**
	 * Returns null for ROOT_MANAGED and any other protocol not listed.
	 */
	protected StorageSettings selectStorageSettings(String companyId, Protocol protocol) {
		switch (protocol) {
		case FTP:
			return selectFTPSettings(companyId);
		case SFTP:
			return selectSFTPSettings(companyId);
		case DROPBOX:
			return selectDropboxSettings(companyId);
		default:
			return null;
		}
	}

	/**
	 * Creates the company's storage row and placeholder settings. The default is an inactive SFTP
	 * row; forcing root management copies the root's active flag, and otherwise an active root
	 * makes the company ROOT_MANAGED and active. E.g. with the root inactive and no force the row
	 * stays inactive SFTP, and with the root inactive and force it becomes inactive ROOT_MANAGED.
	 */
	public void initiliazeStorage(String companyId, String accountId, boolean forceRootManaged) {
		// Dummy Storage
		Storage storage = new Storage();
		storage.setActive(false);
		storage.setCompanyId(companyId);
		storage.setProtocol(Protocol.SFTP);
		storage.setUpdateDate(TimeUtils.now());
		storage.setUpdateAccountId(accountId);
		Storage rootStorage = selectRootStorage();
		if (forceRootManaged) {
			storage.setProtocol(Protocol.ROOT_MANAGED);
			storage.setActive(rootStorage.isActive());
		} else if (rootStorage.isActive()) {
			storage.setProtocol(Protocol.ROOT_MANAGED);
			storage.setActive(true);
		}
		insertStorage(storage);
	}

	/**
	 * Saves the row, then re-reads it to see whether it was already active; returns true only when
	 * this call switched it on.
	 */
	public boolean updateAndActivateStorage(Storage storage, boolean forceRootManaged) {
		// update
		storageRepository.updateStorage(storage);
		// activate
		Storage dbStorage = storageRepository.selectStorage(storage.getCompanyId());
		if (!dbStorage.isActive()) {
			storageRepository.updateStorageActivate(storage.getCompanyId(),
					storage.getUpdateDate(), storage.getUpdateAccountId());
			// Only the root company triggers the cascade and the event, and only on the change
			// from inactive to active, so saving an already active root publishes nothing.
			if (ROOT_TEAM_ID.equals(storage.getCompanyId())) {
				if (forceRootManaged) {
					updateStorageActivateRootManaged(storage.getUpdateDate(), storage.getUpdateAccountId());
				}
				publisher.publishEvent(RootStorageStateChangedEvent.build(this, true));
			}
			return true;
		} else {
			return false;
		}
	}
	
	public void updateStorageActivateRootManaged(Date updateDate, String updateAccountId) {
		storageRepository.updateStorageActivateRootManaged(ROOT_TEAM_ID,
				Protocol.ROOT_MANAGED, updateDate, updateAccountId);
	}

	/**
	 * Unlike activation, this writes the change and, for the root company, publishes the false
	 * event without first checking the current flag. The forced flag selects the forced
	 * root-managed statement over the plain one.
	 */
	public void updateStorageDeActivate(String companyId, Date updateDate, 
			String updateAccountId, boolean forceRootManaged) {
		storageRepository.updateStorageDeActivate(companyId,
				updateDate, updateAccountId);
		if (ROOT_TEAM_ID.equals(companyId)) {
			if (forceRootManaged) {
				updateStorageDeActivateRootManagedForce(updateDate, updateAccountId);
			} else {
				storageRepository.updateStorageDeActivateRootManaged(
						Protocol.ROOT_MANAGED, updateDate, updateAccountId);
			}
			publisher.publishEvent(RootStorageStateChangedEvent.build(this, false));
		}
	}

	public void updateStorageDeActivateRootManagedForce(Date updateDate, String updateAccountId) {
		storageRepository.updateStorageDeActivateRootManagedForced(ROOT_TEAM_ID,
				Protocol.ROOT_MANAGED, updateDate, updateAccountId);
	}

	@Transactional(readOnly = true)
	public Storage selectStorage(String companyId) {
		return storageRepository.selectStorage(companyId);
	}

	/**
	 * Returns a clone, so callers such as buildRootStorageManager can set another company id on it
	 * without editing the object the repository returned.
	 */
	@Transactional(readOnly = true)
	public Storage selectRootStorage() {
		return storageRepository.selectStorage(ROOT_TEAM_ID).clone();
	}
	
	/**
	 * A null companyId leaves the root id on the copy.
	 */
	@Transactional(readOnly = true)
	public Storage selectRootStorage(String companyId) {
		Storage storage = selectRootStorage();
		if (Objects.nonNull(companyId)) {
			storage.setCompanyId(companyId);
		}
		return storage;
	}

	@Transactional(readOnly = true)
	public StorageProject selectStorageProject(String projectId) {
		// Root-managed projects are returned with the root storage under the project's company id;
		// a missing project is returned as null.
		StorageProject project = storageRepository.selectStorageProject(projectId);
		if (project != null && Protocol.ROOT_MANAGED.equals(project.getStorage().getProtocol())) {
			project.setStorage(selectRootStorage(project.getStorage().getCompanyId()));
		}
		return project;
	}

	@Transactional(readOnly = true)
	public List<StorageProject> listStorageProject(String companyId) {
		List<StorageProject> projects = storageRepository.listStorageProject(companyId);
		// Only the first project's protocol is checked, and every project then shares one root
		// Storage instance, so a change made through one project shows in all of them.
		if (!projects.isEmpty() && Protocol.ROOT_MANAGED.equals(projects.get(0).getStorage().getProtocol())) {
			Storage rootStorage = selectRootStorage(companyId);
			projects.stream().forEach(p -> p.setStorage(rootStorage));
		}
		return projects;
	}
	
	public void updateStorageElementLoaded(StorageElement storageElement) {
		storageRepository.updateStorageElementLoaded(storageElement);
		// Published only after the row is written; the account in the event is the element's
		// upload account.
		publisher.publishEvent(new StorageElementUploadedEvent(this, storageElement.getUploadAccountId(), storageElement));
	}

	@Transactional(readOnly = true)
	public List<StorageElement> listStorageElement(String projectId, Boolean uploaded, String exclusionId) {
		return storageRepository.listStorageElement(projectId, uploaded, exclusionId);
	}

	@Transactional(readOnly = true)
	public StorageElementListWrapper getStorageElementListWrapper(String projectId, Boolean uploaded, String accountId) {
		// The wrapper is always returned; for an unknown project it holds the null project, and no
		// element list is set.
		StorageElementListWrapper bucketElementListWrapper = new StorageElementListWrapper();
		StorageProject storageProject = selectStorageProject(projectId);
		bucketElementListWrapper.setStorageProject(storageProject);
		if (storageProject != null) {
			// The exclusion id depends on both the project and the requesting account and is
			// passed on to the element listing.
			String exclusionId = storageRepository.selectExclusionId(projectId, accountId);
			bucketElementListWrapper.setElements(listStorageElement(projectId, uploaded, exclusionId));
		}
		return bucketElementListWrapper;
	}
	
	@Transactional(readOnly = true)
	public boolean existsStorageElementByName(String companyId, String projectId, String name) {
		return storageRepository.existsStorageElementByName(companyId, projectId, name);
	}

	@Transactional(readOnly = true)
	public boolean existsStorageElementLoadedByName(String companyId, String projectId, String name) {
		return storageRepository.existsStorageElementLoadedByName(companyId, projectId, name);
	}

	public void clearStorageElementAll(String projectId) {
		storageRepository.clearStorageElementAll(projectId);
	}
	
	public void cleanStorageElement(StorageElementId elementId) {
		storageRepository.cleanStorageElement(elementId);
	}

	/**
	 * The returned task is what endStorageCleanTask expects later in order to close the same
	 * record.
	 */
	public StorageCleanerTask startStorageCleanTask(String projectId, String accountId) {
		StorageCleanerTask task = StorageCleanerTask.start(projectId, accountId);
		storageRepository.startStorageCleanerTask(task);
		return task;
	}

	public void endStorageCleanTask(StorageCleanerTask task) {
		storageRepository.endStorageCleanerTask(task);
	}

	/**
	 * Passes DONE, the current time and the message FORCED, with RUNNING as the active state, to
	 * the repository statement.
	 */
	public void clearStorageCleanTaskActive() {
		storageRepository.clearStorageCleanerTaskActive(
				StorageCleanerTask.State.DONE, TimeUtils.now(), "FORCED", StorageCleanerTask.State.RUNNING);
	}

	public boolean existsStorageCleanTaskActiveByProjectId(String projectId) {
		// RUNNING is the only state counted as active here.
		return storageRepository.existsStorageCleanerTaskActiveByProjectId(projectId, StorageCleanerTask.State.RUNNING);
	}
	
	public List<StorageCleanerTask> listStorageCleanTaskLast(String ownerId) {
		return storageRepository.listStorageCleanerTaskLastByOwnerId(ownerId);
	}
	
	/*
	 * PREFERENCES 
	 */
	
	private void insertDummySettings(String companyId) {
		insertDummyFTPSettings(companyId);
		insertDummySFTPSettings(companyId);
		insertDummyDropboxSettings(companyId);
	}

	/* FTP */
	
	public void insertFTPSettings(FTPSettings settings) {
		storageRepository.insertFTPSettings(encryptPassword(settings));
	}

	public void updateFTPSettings(FTPSettings settings) {
		// Caller timeouts are overwritten before the update, so the stored values are always the
		// two constants.
		settings.setConnectionTimeout(FTP_CONNECTION_TIMEOUT);
		settings.setDataTimeout(FTP_DATA_TIMEOUT);
		storageRepository.updateFTPSettings(encryptPassword(settings));
	}

	public FTPSettings selectFTPSettings(String companyId) {
		FTPSettings settings = storageRepository.selectFTPSettings(companyId);
		// Cloned before decryption so that the plaintext password is set on a copy; a missing row
		// stays null, and decryptPassword returns it unchanged.
		settings = (FTPSettings) Optional.ofNullable(settings).map(s -> s.clone()).orElse(null);
		return decryptPassword(settings);
	}

	/**
	 * Placeholder row with an empty host, binary passive transfer, no EPSV over IPv4 and the
	 * default timeouts.
	 */
	public void insertDummyFTPSettings(String companyId) {
		FTPSettings settings = new FTPSettings();
		settings.setCompanyId(companyId);
		settings.setHost("");
		settings.setBinaryTransfer(true);
		settings.setMode(FTPSettings.Mode.PASSIVE);
		settings.setEpsvWithIpv4(false);
		settings.setConnectionTimeout(FTP_CONNECTION_TIMEOUT);
		settings.setDataTimeout(FTP_DATA_TIMEOUT);
		insertFTPSettings(encryptPassword(settings));
	}

	/* SFTP */
	
	public void insertSFTPSettings(SFTPSettings settings) {
		storageRepository.insertSFTPSettings(encryptPassword(settings));
	}

	public void updateSFTPSettings(SFTPSettings settings) {
		storageRepository.updateSFTPSettings(encryptPassword(settings));
	}

	public SFTPSettings selectSFTPSettings(String companyId) {
		SFTPSettings settings = storageRepository.selectSFTPSettings(companyId);
		settings = (SFTPSettings) Optional.ofNullable(settings).map(s -> s.clone()).orElse(null);
		return decryptPassword(settings);
	}

	/**
	 * Placeholder with only the company id and an empty host.
	 */
	public void insertDummySFTPSettings(String companyId) {
		SFTPSettings settings = new SFTPSettings();
		settings.setCompanyId(companyId);
		settings.setHost("");
		insertSFTPSettings(encryptPassword(settings));
	}

	/* DROPBOX */
	
	public void insertDropboxSettings(DropboxSettings settings) {
		// Dropbox settings are stored as given, with no password encryption applied.
		storageRepository.insertDropboxSettings(settings);
	}

	public void updateDropboxSettings(DropboxSettings settings) {
		storageRepository.updateDropboxSettings(settings);
	}

	/**
	 * Read-modify-write: only the folder is taken from the argument, and every other field comes
	 * from the stored row.
	 */
	public void updateDropboxSettingFolder(DropboxSettings settings) {
		DropboxSettings dbSettings =  storageRepository.selectDropboxSettings(settings.getCompanyId());
		dbSettings.setFolder(settings.getFolder());
		updateDropboxSettings(dbSettings);
	}

	public DropboxSettings selectDropboxSettings(String companyId) {
		// Unlike FTP and SFTP, the row is neither cloned nor decrypted; it goes through
		// dropboxAppService.enhance before being returned.
		DropboxSettings settings = storageRepository.selectDropboxSettings(companyId);
		dropboxAppService.enhance(settings);
		return settings;
	}

	public void insertDummyDropboxSettings(String companyId) {
		DropboxSettings settings = new DropboxSettings();
		settings.setCompanyId(companyId);
		insertDropboxSettings(settings);
	}

	/**
	 * Replaces a non-empty password with its encrypted form in place and returns the same object;
	 * null settings and null or empty passwords pass through untouched.
	 */
	protected <T extends AuthStorageSettings> T encryptPassword(T settings) {
		if (Objects.nonNull(settings) && Objects.nonNull(settings.getPassword()) && !settings.getPassword().isEmpty()) {
			settings.setPassword(passwordManager.encrypt(settings.getPassword()));
		}
		return settings;
	}

	/**
	 * Mirror of encryptPassword with the same null and empty guards, so settings without a
	 * password come back unchanged.
	 */
	protected <T extends AuthStorageSettings> T decryptPassword(T settings) {
		if (Objects.nonNull(settings) && Objects.nonNull(settings.getPassword()) && !settings.getPassword().isEmpty()) {
			settings.setPassword(passwordManager.decrypt(settings.getPassword()));
		}
		return settings;
	}

}
