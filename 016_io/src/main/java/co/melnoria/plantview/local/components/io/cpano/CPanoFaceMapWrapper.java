/*
 * Binds an image path to the face map chosen for it, which may be null, and answers name and
 * sibling-file queries. It returns null or an empty list when no map was found.
 */
package co.melnoria.plantview.local.components.io.cpano;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class CPanoFaceMapWrapper {

	private CPanoFaceMap faceMap;
	private Path path;

	public CPanoFaceMap getFaceMap() {
		return faceMap;
	}

	public String getElementName() {
		return faceMap == null ? null : faceMap.extractFaceName(path);

	}

	public List<String> getFilenameList() {
		return getFacesPathList()
				.stream()
				.map(p -> p.getFileName().toString())
				.collect(Collectors.toList());
	}

	public List<Path> getFacesPathList() {
		return faceMap == null ? Collections.emptyList() : faceMap.listFacesPath(path);
	}

	public CPanoFaceMapWrapper(CPanoFaceMap faceMap, Path path) {
		this.faceMap = faceMap;
		this.path = path;
	}

}
