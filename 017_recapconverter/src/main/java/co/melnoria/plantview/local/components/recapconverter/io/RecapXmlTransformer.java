/*
 * Rewrites a ReCap project XML so that it describes one scene. The first toStandalone loads the
 * XML from an .rcp file and only repoints that scene's voxel-tree relative path. The second edits
 * the scene's own parser in place. It prunes the scene, navigator-scan, shot-info and group-info
 * entries that belong to other scenes, then repoints the .rcs path and the shot-info .rcc path.
 * Each method edits the XPathParser it works on and returns it, leaving writing to the caller.
 */
package co.melnoria.plantview.local.components.recapconverter.io;

import co.melnoria.components.xparser.XNode;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.autodesk.RecapXmlHandler;
import co.melnoria.plantview.local.components.io.metadata.AutodeskRecapMetadataReader;

import java.nio.file.Path;
import java.util.List;

public class RecapXmlTransformer
{
	/**
	 * No pruning happens here, so any sibling scenes in the loaded XML remain.
	 */
	public static XPathParser toStandalone(RecapScene recapScene, Path rcpPath, String targetSupportRcsRelativePath)
	{
		XPathParser p = AutodeskRecapMetadataReader.getRcpXmlParser(rcpPath);

		String sceneId = recapScene.getId();
		updateVoxelTreeRunTimeRelativePathNode(p, sceneId, targetSupportRcsRelativePath);

		return p;
	}

	public static XPathParser toStandalone(RecapScene recapScene, String targetSupportRcsRelativePath, String targetSupportRccRelativePath)
	{
		// Pruning runs first, then both relative paths are set on the pruned parser.
		XPathParser p = removeSiblings(recapScene);

		String sceneId = recapScene.getId();
		updateVoxelTreeRunTimeRelativePathNode(p, sceneId, targetSupportRcsRelativePath);
		updateProjectShotInfoRelativePathAttribute(p, sceneId, targetSupportRccRelativePath);

		return p;
	}

	public static XPathParser removeSiblings(RecapScene recapScene)
	{
		// The edits below act on the parser returned by getRootForUpdate, and that same parser is
		// returned; no copy is made here.
		XPathParser p = recapScene.getRootForUpdate();
		String sceneId = recapScene.getId();
		String sceneIdCache = recapScene.getIdCache();
		String name = recapScene.getName();

		/** Output must have a single scene in channel Scene@sceneVoxelTree@Id **/
		List<XNode> scenes = RecapXmlHandler.listScenes(p);
		scenes.stream().filter(xn -> !sceneId.equals(RecapXmlHandler.getSceneId(xn))).forEach(xn -> xn.remove());

		List<XNode> navigatorScans = RecapXmlHandler.listProjectNavigatorScans(p);
		navigatorScans.stream().filter(xn -> !sceneId.equals(RecapXmlHandler.getProjectNavigatorScanId(xn))).forEach(xn -> xn.remove());

		List<XNode> shotInfoList = RecapXmlHandler.listProjectShotInfo(p);
		// Shot-info entries are kept by scene name, not by id; a null name throws
		// NullPointerException here.
		shotInfoList.stream().filter(xn -> !name.equals(RecapXmlHandler.getProjectShotInfoName(xn))).forEach(xn -> xn.remove());

		List<XNode> groupInfoList = RecapXmlHandler.listProjectGroupInfoGroupInfo(p);
		// When the scene has no cache id, every group-info entry is removed.
		groupInfoList.stream().filter(xn -> (sceneIdCache == null || !sceneIdCache.equals(RecapXmlHandler.getProjectGroupInfoId(xn))))
				.forEach(xn -> xn.remove());

		return p;
	}

	public static void updateVoxelTreeRunTimeRelativePathNode(XPathParser p, String sceneId, String targetSupportRcsRelativePath)
	{
		/** Must have referral to target .rcs file **/
		XNode relativePathNode = RecapXmlHandler.selectSceneRelativePath(p, sceneId);
		relativePathNode.setAttribute("Value", targetSupportRcsRelativePath);
	}

	public static void updateProjectShotInfoRelativePathAttribute(XPathParser p, String sceneId, String targetSupportRccRelativePath)
	{
		/** Must have referral to target .rcc file **/
		XNode shotInfoNode = RecapXmlHandler.selectProjectShotInfoById(p, sceneId);
		// A missing shot-info node for the scene id aborts with a RuntimeException before any
		// attribute is set.
		if (shotInfoNode == null)
			throw new RuntimeException("Incompatible .rcp file");
		shotInfoNode.setAttribute("relativePath", targetSupportRccRelativePath);
	}

	private RecapXmlTransformer()
	{
	}
}
