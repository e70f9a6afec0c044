/*
 * Wraps one VoxelTreeRunTime node of a parsed rcp document together with values read from it at
 * construction: ids, name, cache ids and the action the converter should take. The parser root is
 * the same object for every scene the loader builds from one file, so updates go through a clone.
 */
package co.melnoria.plantview.local.components.recapconverter.io;

import co.melnoria.components.xparser.XNode;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.autodesk.RecapXmlHandler;

import java.nio.file.Path;

import lombok.Getter;
import lombok.Setter;

/**
 * An internal representation of a RecapScene, not detailed to the point of
 * containing every single bit of information present in the rcp file, but only
 * to the extent that it is necessary for the needs of the conversion process.
 */
@SuppressWarnings("jol")
public class RecapScene {

	public enum Action {
		DECAP, BUILD, SKIP_SINGLE_SCENE;
	}

	@Getter
	private Path path;

	@Getter
	private String id;

	@Getter
	private String name;

	@Getter
	private String idCache;

	@Getter
	@Setter
	private String groupMapIdCache;

	@Getter
	private String defaultMapIdCache;

	@Getter
	private XPathParser root;

	/**
	 * Returns a copy, so edits to it leave the shared root, and with it the other scenes,
	 * unchanged.
	 */
	public XPathParser getRootForUpdate() {
		return root.clone();
	}

	@Getter
	private XNode node;

	@Getter
	Action action; // package visible so the loader can override it

	/**
	 * For path /data/proj/site.rcp and name Scan1 this gives proj/Scan1; getShortPath would give
	 * proj/site.rcp.
	 */
	public String getPathKey() {
		return getFolderName().concat("/").concat(name);
	}
	
	public String getShortPath() {
		return getFolderName().concat("/").concat(path.getFileName().toString());
	}
	
	/**
	 * path must have a parent; otherwise getParent returns null and this throws
	 * NullPointerException.
	 */
	private String getFolderName() {
		return path.getParent().getFileName().toString();
	}

	public RecapScene(Path path, XPathParser root, XNode node) {
		this.path = path;
		this.root = root;
		this.node = node;
		// Order matters: idCache is looked up by id, and groupMapIdCache by idCache.
		this.id = RecapXmlHandler.getSceneId(node);
		this.name = RecapXmlHandler.getSceneName(node);
		this.idCache = RecapXmlHandler.getSceneIdCache(root, id);
		this.groupMapIdCache = RecapXmlHandler.getGroupMapIdCache(root, idCache);
		this.defaultMapIdCache = RecapXmlHandler.getDefaultMapIdCache(root);
		// Unstructured scenes go to decap and every other type is built, unless the loader later
		// marks a lone scene SKIP_SINGLE_SCENE.
		if (RecapXmlHandler.isSceneTypeUnstructured(root, id)) {
			this.action = Action.DECAP;
		} else {
			this.action = Action.BUILD;
		}
	}

	public static RecapScene of(Path path, XPathParser root, XNode node) {
		return new RecapScene(path, root, node);
	}

	@Override
	public String toString() {
		return "RecapScene [" + (path != null ? "path=" + path + ", " : "")
				+ (id != null ? "id=" + id + ", " : "")
				+ (name != null ? "name=" + name + ", " : "")
				+ (idCache != null ? "idCache=" + idCache + ", " : "")
				+ (groupMapIdCache != null ? "groupMapIdCache=" + groupMapIdCache + ", " : "")
				+ (defaultMapIdCache != null ? "defaultMapIdCache=" + defaultMapIdCache + ", " : "")
				+ (root != null ? "root=" + root + ", " : "") + (node != null ? "node=" + node + ", " : "")
				+ (action != null ? "action=" + action : "") + "]";
	}

}
