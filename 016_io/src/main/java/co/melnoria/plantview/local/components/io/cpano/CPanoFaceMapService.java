/*
 * Keeps a set of face maps, created on first use, and picks for an image the first map that
 * recognises it as a face. isCubeMap also requires every sibling face of that image to be present.
 */
package co.melnoria.plantview.local.components.io.cpano;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class CPanoFaceMapService {

	private Set<CPanoFaceMap> facemapSet = null;

	protected Set<CPanoFaceMap> facemapSet() {
		if (this.facemapSet == null)
			this.facemapSet = new HashSet<>();
		return this.facemapSet;
	}

	public void addFaceMap(CPanoFaceMap faceMap) {
		facemapSet().add(faceMap);
	}

	public boolean isCubeMap(Path imagePath) {
		CPanoFaceMap cpfm = decodeFaceMap(imagePath);
		return cpfm != null && cpfm.existAllFacesPath(imagePath);
	}

	public CPanoFaceMap decodeFaceMap(Path imagePath) {
		// The HashSet's iteration order, not insertion order, decides which map wins when more
		// than one matches.
		return facemapSet().stream().filter(cpfm -> cpfm.mayBeFace(imagePath)).findFirst().orElse(null);
	}

	public CPanoFaceMapWrapper getWrapper(Path imagePath) {
		return new CPanoFaceMapWrapper(decodeFaceMap(imagePath), imagePath);
	}

}
