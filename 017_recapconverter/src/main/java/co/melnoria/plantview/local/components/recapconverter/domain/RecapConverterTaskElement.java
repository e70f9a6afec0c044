/*
 * Represents one recap scene to convert as a task element. It holds the element's identity:
 * project, task, bucket folder and element names taken from the scene file path, and the scene id.
 * It also holds the scene's action, its name and three cached id values copied from a RecapScene.
 * fromRecapScene builds elements from scanned scenes and puts each in the INIT state. The bucket
 * getters read from the id rather than from the inherited bucketFolder and bucketElementName
 * fields, which toString prints separately.
 */
package co.melnoria.plantview.local.components.recapconverter.domain;

import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.tasks.domain.util.TaskElement;

public class RecapConverterTaskElement extends TaskElement<RecapConverterTaskElementId> {

	private RecapScene.Action action;

	private String sceneName;

	private String idCache;

	private String groupMapIdCache;

	private String defaultMapIdCache;

	public RecapScene.Action getAction() {
		return action;
	}

	public void setAction(RecapScene.Action action) {
		this.action = action;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String name) {
		this.sceneName = name;
	}

	public String getIdCache() {
		return idCache;
	}

	public void setIdCache(String idCache) {
		this.idCache = idCache;
	}

	public String getGroupMapIdCache() {
		return groupMapIdCache;
	}

	public void setGroupMapIdCache(String groupMapIdCache) {
		this.groupMapIdCache = groupMapIdCache;
	}

	public String getDefaultMapIdCache() {
		return defaultMapIdCache;
	}

	public void setDefaultMapIdCache(String defaultMapIdCache) {
		this.defaultMapIdCache = defaultMapIdCache;
	}

	/**
	 * Read from the id, so it is the name of the scene file's parent directory as set in
	 * fromRecapScene; for a scene at /data/b1/s1 it returns b1.
	 */
	public String getBucketFolder() {
		return id.getBucketHash();
	}

	/**
	 * The scene file's own name from the id; for /data/b1/s1 it returns s1.
	 */
	public String getBucketElementName() {
		return id.getBucketElementHash();
	}

	public String getSceneId() {
		return id.getSceneId();
	}

	public String toPrettyString() {
		return toPrettyString(true, null);
	}

	/**
	 * getParent() returns null for a path with a single name element, so a bare file name as the
	 * scene path makes this throw NullPointerException before any element is built.
	 */
	public static RecapConverterTaskElement fromRecapScene(String taskId, String projectId, RecapScene recapScene) {
		RecapConverterTaskElementId id = new RecapConverterTaskElementId();
		id.setProjectId(projectId);
		id.setTaskId(taskId);
		id.setBucketHash(recapScene.getPath().getParent().getFileName().toString());
		id.setBucketElementHash(recapScene.getPath().getFileName().toString());
		id.setSceneId(recapScene.getId());
		RecapConverterTaskElement rcte = new RecapConverterTaskElement();
		rcte.id = id;
		// Every new element starts in INIT, whatever state the scene carries.
		rcte.state = State.INIT;
		rcte.action = recapScene.getAction();
		rcte.sceneName = recapScene.getName();
		rcte.idCache = recapScene.getIdCache();
		rcte.groupMapIdCache = recapScene.getGroupMapIdCache();
		rcte.defaultMapIdCache = recapScene.getDefaultMapIdCache();
		return rcte;
	}

	@Override
	public String toString() {
		return "RecapConverterTaskElement ["
				+ (action != null ? "action=" + action + ", " : "")
				+ (sceneName != null ? "sceneName=" + sceneName + ", " : "")
				+ (idCache != null ? "idCache=" + idCache + ", " : "")
				+ (groupMapIdCache != null ? "groupMapIdCache=" + groupMapIdCache
						+ ", " : "")
				+ (defaultMapIdCache != null ? "defaultMapIdCache=" + defaultMapIdCache
						+ ", " : "")
				+ (id != null ? "id=" + id + ", " : "")
				+ "groupPriority=" + groupPriority + ", "
				+ (groupKey != null ? "groupKey=" + groupKey + ", " : "")
				+ (bucketFolder != null ? "bucketFolder=" + bucketFolder + ", "
						: "")
				+ (bucketElementName != null ? "bucketElementName="
						+ bucketElementName + ", " : "")
				+ (mimeType != null ? "mimeType=" + mimeType + ", " : "")
				+ (size != null ? "size=" + size + ", " : "")
				+ (initDate != null ? "initDate=" + initDate + ", " : "")
				+ (endDate != null ? "endDate=" + endDate + ", " : "")
				+ (state != null ? "state=" + state + ", " : "")
				+ (message != null ? "message=" + message + ", " : "")
				+ (stackTrace != null ? "stackTrace=" + stackTrace : "") + "]";
	}
}
