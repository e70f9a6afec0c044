package co.melnoria.plantview.local.components.recapconverter.io;

import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.metadata.AutodeskRecapMetadataReader;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * Has the job to load the xml file of the rcp.<br>
 * It creates an XNode for each VoxelTreeRunTime, each one representing a scene
 * to be converted.<br>
 * Then It loops on all nodes creating an instance of RecapScene.
 * 
 *
 */
public class RecapSceneLoader {

	@Getter
	private Path rcpPath;

	private XPathParser pathParser;

	@Getter
	private List<RecapScene> scenes;

	/**
	 * The same parser instance is passed to every scene created by this loader.
	 */
	public XPathParser rootParser() {
		return pathParser;
	}

	/**
	 * The parser and rcpPath must be set before loadSceneNodes, which uses both. With no matching
	 * nodes, scenes is empty.
	 */
	public RecapSceneLoader(Path rcpPath) {
		pathParser = AutodeskRecapMetadataReader.getRcpXmlParser(rcpPath);
		this.rcpPath = rcpPath;
		loadSceneNodes();
	}

	private void loadSceneNodes() {
		// Creates a RecapScene for every VoxelTreeRunTime node
		this.scenes = pathParser.evalNodes("/Autodesk/Nodes/VoxelTreeRunTime")
				.stream()
				.map(xn -> RecapScene.of(rcpPath, pathParser, xn))
				.collect(Collectors.toList());
		// A lone scene is marked to be skipped
		if (this.scenes.size() == 1) {
			this.scenes.get(0).action = RecapScene.Action.SKIP_SINGLE_SCENE;
		}
	}
	
}
