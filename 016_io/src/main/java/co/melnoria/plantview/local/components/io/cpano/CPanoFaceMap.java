/*
 * Recognises one image of a cube panorama by its file-name suffix and derives the paths of its
 * sibling faces in the same folder. findFace is the gate for the path methods: the file must
 * exist, be a regular file rather than a directory, be square according to ImageSizeUtils and end
 * with a known suffix. When it fails, those methods return null or an empty result.
 */
package co.melnoria.plantview.local.components.io.cpano;

import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.plantview.local.components.io.utils.ImageSizeUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CPanoFaceMap {

	private Map<CFace, CPanoFace> facemap;

	public CPanoFaceMap(Set<CPanoFace> faces) {
		// Keys each entry by the face parsed back from its name; two entries for the same face
		// make toMap throw.
		this.facemap = faces.stream().collect(Collectors.toMap((f) -> CFace.valueOfKey(f.getName()), Function.identity()));
	}

	public CPanoFace getFace(CFace face) {
		return facemap.get(face);
	}

	public List<CPanoFace> listCPanoFace() {
		return facemap.values().stream().collect(Collectors.toList());
	}

	public List<String> listSuffixes() {
		return facemap.values().stream().map(cpf -> cpf.getSuffix()).collect(Collectors.toList());
	}

	/**
	 * Only the file name is lowercased, so a suffix must be lower case to match. When several
	 * suffixes match, the first one found in hash map order wins.
	 */
	public CPanoFace findFace(Path imagePath) {
		String fileName = FilenameUtils.getName(imagePath);
		if (Files.exists(imagePath) && !Files.isDirectory(imagePath) && ImageSizeUtils.isSquare(imagePath))
			 return facemap.values().stream().filter(cpf -> fileName.toLowerCase().endsWith(cpf.getSuffix())).findFirst().orElse(null);
		 else
			 return null;

	}

	public boolean mayBeFace(Path imagePath) {
		return findFace(imagePath) != null;
	}

	public boolean existAllFacesPath(Path imagePath) {
		List<Path> listFaces = listFacesPath(imagePath);
		if (listFaces != null)
			return listFaces.stream().allMatch(p -> Files.exists(p) && !Files.isDirectory(p) && ImageSizeUtils.isSquare(p));
		else
			return false;
	}

	public List<Path> listFacesPath(Path imagePath) {

		CPanoFace cPanoFace = findFace(imagePath);

		if (cPanoFace != null) {
			String fwex = FilenameUtils.getName(imagePath);
			String ext = FilenameUtils.getExtension(imagePath);
			// Drops the matched suffix from the name. With a name of 'room1_f' and suffix '_f' the
			// prefix is 'room1', and each face then resolves to 'room1' plus its own suffix, a dot
			// and the extension, in the image's folder.
			String prefix = fwex.substring(0, fwex.length() - cPanoFace.getSuffix().length());
			return facemap.values().stream()
					.map(cpf -> resolveFacePath(imagePath, cpf, prefix, ext))
					.collect(Collectors.toList());
		} else {
			return Collections.emptyList();
		}

	}

	/**
	 * Same derivation as the list, keyed by face for callers that need a particular one.
	 */
	public Map<CFace, Path> mapFacesPath(Path imagePath) {

		CPanoFace cPanoFace = findFace(imagePath);

		if (cPanoFace != null) {
			String fwex = FilenameUtils.getName(imagePath);
			String ext = FilenameUtils.getExtension(imagePath);
			String prefix = fwex.substring(0, fwex.length() - cPanoFace.getSuffix().length());
			return facemap.values().stream()
					.collect(Collectors.toMap(
							cpf -> cpf.getFace(),
							cpf -> resolveFacePath(imagePath, cpf, prefix, ext)));
		} else {
			return Collections.emptyMap();
		}

	}

	public String extractFaceName(Path imagePath) {

		CPanoFace cPanoFace = findFace(imagePath);

		if (cPanoFace != null) {
			String fwex = FilenameUtils.getName(imagePath);
			return fwex.substring(0, fwex.length() - cPanoFace.getSuffix().length());
		} else
			return null;
	}

	protected Path resolveFacePath(Path imagePath, CPanoFace cpf, String prefix, String ext) {
		return imagePath.getParent().resolve(prefix.concat(cpf.getSuffix()).concat(".").concat(ext));
	}

	@Override
	public String toString() {
		return "CPanoFaceMap [" + (facemap != null ? "facemap=" + facemap : "") + "]";
	}

}
