/*
 * MyBatis mapper interface for the storage tables: company storage rows, projects, stored
 * elements, per-protocol connection settings and cleaner tasks. Each @Param name is the key the
 * mapped SQL statement uses to read that argument, so renaming one means renaming it in the
 * statement too. Methods that take a ResultHandler are the streaming form of a list query: rows
 * are handed to the handler one at a time and nothing is returned. Single-argument methods without
 * @Param pass the object or value directly as the statement parameter.
 */
package co.melnoria.storage.repository;

import co.melnoria.storage.domain.DropboxSettings;
import co.melnoria.storage.domain.FTPSettings;
import co.melnoria.storage.domain.SFTPSettings;
import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.StorageCleanerTask;
import co.melnoria.storage.domain.StorageElement;
import co.melnoria.storage.domain.StorageProject;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface StorageRepository {

	public void insertStorage(Storage storage);

	public void updateStorage(Storage storage);

	/**
	 * Activation flags are changed by company id and stamped with the given date and account;
	 * activate and deactivate are separate statements, not one statement with a flag.
	 */
	public void updateStorageActivate(@Param("companyId") String companyId,
			@Param("updateDate") Date updateDate, @Param("updateAccountId") String updateAccountId);

	public void updateStorageDeActivate(@Param("companyId") String companyId,
			@Param("updateDate") Date updateDate, @Param("updateAccountId") String updateAccountId);

	/**
	 * The RootManaged variants take the root-managed protocol as a parameter; the non-forced
	 * deactivate has no company id, so any filtering by company lives in the statement itself.
	 */
	public void updateStorageActivateRootManaged(@Param("companyId") String companyId,
			@Param("protocol") Storage.Protocol protocol,
			@Param("updateDate") Date updateDate, @Param("updateAccountId") String updateAccountId);

	public void updateStorageDeActivateRootManaged(@Param("protocol") Storage.Protocol protocol,
			@Param("updateDate") Date updateDate, @Param("updateAccountId") String updateAccountId);
	
	public void updateStorageDeActivateRootManagedForced(@Param("companyId") String companyId,
			@Param("protocol") Storage.Protocol protocol,
			@Param("updateDate") Date updateDate, @Param("updateAccountId") String updateAccountId);

	/**
	 * Looked up by company id; StorageService clones or dereferences the result, so its callers
	 * expect a row to exist.
	 */
	public Storage selectStorage(String companyId);

	public StorageProject selectStorageProject(@Param("projectId") String projectId);

	public List<StorageProject> listStorageProject(@Param("companyId") String companyId);
	
	public void listStorageProjectSite(@Param("companyId") String companyId, ResultHandler<StorageProject> handler);

	public boolean existsStorageProject(@Param("companyId") String companyId);
	
	public boolean existsStorageProjectByFolder(@Param("companyId") String companyId, @Param("folderName") String folderName);

	public void updateStorageElementLoaded(StorageElement storageElement);

	public void clearStorageElementAll(@Param("projectId") String projectId);
	
	public void cleanStorageElement(StorageElement.StorageElementId elementId);

	/**
	 * uploaded is a Boolean and may be null; exclusionId comes from selectExclusionId for the
	 * requesting account.
	 */
	public List<StorageElement> listStorageElement(@Param("projectId") String projectId,
			@Param("uploaded") Boolean uploaded, @Param("exclusionId") String exclusionId);
	
	public void listStorageElement(@Param("projectId") String projectId,
			@Param("uploaded") Boolean uploaded, @Param("exclusionId") String exclusionId, ResultHandler<StorageElement> handler);

	public boolean existsStorageElementByName(
			@Param("companyId") String companyId, 
			@Param("projectId") String projectId,
			@Param("name") String name);

	public boolean existsStorageElementLoadedByName(
			@Param("companyId") String companyId, 
			@Param("projectId") String projectId,
			@Param("name") String name);
	
	public boolean existsStorageElementLoadedByProjectId(
			@Param("projectId") String projectId);

	public void insertFTPSettings(FTPSettings settings);

	public void updateFTPSettings(FTPSettings settings);

	public FTPSettings selectFTPSettings(String companyId);

	public void insertSFTPSettings(SFTPSettings settings);

	public void updateSFTPSettings(SFTPSettings settings);

	public SFTPSettings selectSFTPSettings(String companyId);

	public void insertDropboxSettings(DropboxSettings settings);

	public void updateDropboxSettings(DropboxSettings settings);

	public DropboxSettings selectDropboxSettings(String companyId);

	public void startStorageCleanerTask(StorageCleanerTask task);
	
	public void endStorageCleanerTask(StorageCleanerTask task);
	
	/**
	 * StorageService passes DONE, the current time and FORCED for the first three parameters and
	 * RUNNING as activeState.
	 */
	public void clearStorageCleanerTaskActive(
			@Param("state") StorageCleanerTask.State state, 
			@Param("endDate") Date endDate,
			@Param("message") String message,
			@Param("activeState") StorageCleanerTask.State activeState);
	
	public List<StorageCleanerTask> listStorageCleanerTaskLastByOwnerId(
			@Param("ownerId") String ownerId);
	
	public void listStorageCleanerTaskLastByOwnerId(
			@Param("ownerId") String ownerId, ResultHandler<StorageCleanerTask> handler);
	
	public boolean existsStorageCleanerTaskActiveByProjectId(
			@Param("projectId") String projectId,
			@Param("activeState") StorageCleanerTask.State activeState);
	
	/**
	 * Returns a string per project and account that StorageService feeds straight into
	 * listStorageElement as exclusionId.
	 */
	public String selectExclusionId(
			@Param("projectId") String projectId,
			@Param("accountId") String accountId);

}
