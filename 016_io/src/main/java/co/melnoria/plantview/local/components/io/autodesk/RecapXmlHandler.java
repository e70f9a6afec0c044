/*
 * Reads a parsed project XML through fixed XPath expressions. List methods return every node under
 * a path, select methods return one node, and getters read attribute values from nodes the caller
 * already holds. Scene IDs are stored wrapped in braces: the by-id paths add the braces themselves
 * and cleanId strips them, so an ID read with getSceneId can be passed straight back to the
 * lookups. Every method is static and works only through the supplied parser or node.
 */
package co.melnoria.plantview.local.components.io.autodesk;

import co.melnoria.components.xparser.XNode;
import co.melnoria.components.xparser.XPathParser;

import java.util.List;

public class RecapXmlHandler {

	public static final String SCENES_PATH = "/Autodesk/Nodes/VoxelTreeRunTime";
	/**
	 * Takes a bare ID: formatting with 'A1' gives a predicate matching Id='{A1}'. An ID that
	 * already carries braces would become '{{A1}}' and match nothing.
	 */
	public static final String SCENE_PATH_BY_ID = "/Autodesk/Nodes/VoxelTreeRunTime[@Id='{%s}']";
	public static final String SCENE_NODE_NODENAME = "NodeName";
	public static final String SCENE_NODE_RELATIVE_PATH = "RelativePath";
	public static final String SCENE_ATTR_ID = "Id";
	public static final String SCENE_ATTR_VALUE = "Value";

	public static final String SCENE_PATH_BY_ID_CACHE = "/Autodesk/Project/ShotInfo[@PCPid='{%s}']";
	public static final String DEFAULT_PATH_MAP_ID = "/Autodesk/Project/map[@name='Default Map']";

	public static final String PROJECT_NAVIGATOR_SCAN_PATH = "/Autodesk/ProjectNavigator/Scans/Scan";
	public static final String PROJECT_NAVIGATOR_SCAN_ATTR_ID = "ID";

	public static final String PROJECT_PATH = "/Autodesk/Project";
	public static final String PROJECT_SHOTINFO_PATH = "/Autodesk/Project/ShotInfo";
	public static final String PROJECT_GROUPINFO_MAP_PATH = "/Autodesk/Project/GroupInfo/map";
	public static final String PROJECT_GROUPINFO_GROUPINFO_PATH = "/Autodesk/Project/GroupInfo/GroupInfo";
	public static final String PROJECT_SHOTINFO_ATRR_RELATIVE_PATH = "relativePath";

	public static final String ID = "id";
	public static final String NAME = "name";

	public static final String TYPE = "type";
	public static final String TYPE_UNSTRUCTURED = "UNSTRUCTURED";

	public static List<XNode> listScenes(XPathParser parser) {
		return parser.evalNodes(SCENES_PATH);
	}

	public static List<XNode> listProjectNavigatorScans(XPathParser parser) {
		return parser.evalNodes(PROJECT_NAVIGATOR_SCAN_PATH);
	}

	public static List<XNode> listProjectShotInfo(XPathParser parser) {
		return parser.evalNodes(PROJECT_SHOTINFO_PATH);
	}

	public static List<XNode> listProjectGroupInfoGroupInfo(XPathParser parser) {
		return parser.evalNodes(PROJECT_GROUPINFO_GROUPINFO_PATH);
	}

	public static XNode selectSceneById(XPathParser parser, String sceneId) {
		return parser.evalNode(String.format(SCENE_PATH_BY_ID, sceneId));
	}

	public static XNode selectProject(XPathParser parser) {
		return parser.evalNode(PROJECT_PATH);
	}

	public static XNode selectProjectShotInfoById(XPathParser parser, String sceneId) {
		return parser.evalNode(String.format(SCENE_PATH_BY_ID_CACHE, sceneId));
	}

	/**
	 * Returns null when no scene has that ID, so the child lookup is only attempted on a found
	 * node.
	 */
	public static XNode selectSceneRelativePath(XPathParser parser, String sceneId) {
		XNode sceneNode = selectSceneById(parser, sceneId);
		if (sceneNode != null)
			return sceneNode.evalNode(SCENE_NODE_RELATIVE_PATH);
		else
			return null;
	}

	/**
	 * Precondition: the node has a RelativePath child, because that child's Value attribute is
	 * read straight from the lookup result.
	 */
	public static String getSceneRelativePath(XNode node) {
		return node.evalNode(SCENE_NODE_RELATIVE_PATH).getStringAttribute(SCENE_ATTR_VALUE);
	}

	public static String getRelativePathValue(XNode node) {
		return node.getStringAttribute(SCENE_ATTR_VALUE);
	}

	public static String getSceneId(XNode node) {
		return cleanId(node.getStringAttribute(SCENE_ATTR_ID));
	}

	/**
	 * Reads the id attribute of the ShotInfo element whose PCPid matches the braced ID, or returns
	 * null when no such element exists.
	 */
	public static String getSceneIdCache(XPathParser parser, String sceneId) {
		return evalStringAttributeSafe(parser, String.format(SCENE_PATH_BY_ID_CACHE, sceneId), ID);
	}

	public static String getSceneType(XPathParser parser, String sceneId) {
		return evalStringAttributeSafe(parser, String.format(SCENE_PATH_BY_ID_CACHE, sceneId), TYPE);
	}

	/**
	 * Comparing from the constant's side means a missing type, returned as null, yields false.
	 */
	public static boolean isSceneTypeUnstructured(XPathParser parser, String sceneId) {
		String type = getSceneType(parser, sceneId);
		return TYPE_UNSTRUCTURED.equals(type);
	}

	/**
	 * Same precondition as the relative path getter, here for a NodeName child.
	 */
	public static String getSceneName(XNode node) {
		return node.evalNode(SCENE_NODE_NODENAME).getStringAttribute(SCENE_ATTR_VALUE);
	}

	public static String getGroupMapIdCache(XPathParser parser, String sceneId) {
		return evalStringAttributeSafe(parser, PROJECT_GROUPINFO_MAP_PATH, ID);
	}

	public static String getDefaultMapIdCache(XPathParser parser) {
		return evalStringAttributeSafe(parser, DEFAULT_PATH_MAP_ID, ID);
	}

	public static String getProjectNavigatorScanId(XNode node) {
		return cleanId(node.getStringAttribute(PROJECT_NAVIGATOR_SCAN_ATTR_ID));
	}

	public static String getProjectShotInfoName(XNode node) {
		return node.getStringAttribute(NAME);
	}

	public static String getProjectGroupInfoId(XNode node) {
		return node.getStringAttribute(ID);
	}

	public static String getProjectGroupInfoName(XNode node) {
		return node.getStringAttribute(NAME);
	}

	/**
	 * Shared by the cache getters so that an absent element gives null instead of a failure when
	 * its attribute is read.
	 */
	private static String evalStringAttributeSafe(XPathParser root, String xpath, String attrId) {
		XNode node = root.evalNode(xpath);
		if (node != null)
			return node.getStringAttribute(attrId);
		else
			return null;
	}

	/**
	 * Strips one pair of braces only when both ends carry them: '{A1}' gives 'A1', while '{A1' and
	 * 'A1' come back unchanged. The input must not be null.
	 */
	public static String cleanId(String rawId) {
		if (rawId.startsWith("{") && rawId.endsWith("}"))
			return rawId.substring(1, rawId.length() - 1);
		else
			return rawId;
	}

}
