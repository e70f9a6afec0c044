/*
 * Holds one image file name per cube face and builds each face's path under a given base path. One
 * factory numbers the files and includes a resolution, the other uses letter suffixes. The
 * constructor indexes any given set by face.
 */
package co.melnoria.plantview.local.components.io.cpano;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CPanoCubicFaceMap {

	private Map<CFace, CPanoCubicFace> facemap;

	public CPanoCubicFaceMap(Set<CPanoCubicFace> faces) {
		loadFaces(faces);
	}

	/**
	 * The resolution is part of every name: 1024 gives front 'Img_1_1024.JPG' and left
	 * 'Img_0_1024.JPG', so left, not front, takes index 0.
	 */
	public static CPanoCubicFaceMap forTruview(int resolution) {
		Set<CPanoCubicFace> faces = new HashSet<>();
		faces.add(CPanoCubicFace.of(CFace.FRONT, "Img_1_" + resolution + ".JPG"));
		faces.add(CPanoCubicFace.of(CFace.RIGHT, "Img_2_" + resolution + ".JPG"));
		faces.add(CPanoCubicFace.of(CFace.BACK, "Img_3_" + resolution + ".JPG"));
		faces.add(CPanoCubicFace.of(CFace.LEFT, "Img_0_" + resolution + ".JPG"));
		faces.add(CPanoCubicFace.of(CFace.UP, "Img_4_" + resolution + ".JPG"));
		faces.add(CPanoCubicFace.of(CFace.DOWN, "Img_5_" + resolution + ".JPG"));
		return new CPanoCubicFaceMap(faces);
	}

	public static CPanoCubicFaceMap forCubicFromTiles() {
		Set<CPanoCubicFace> faces = new HashSet<>();
		faces.add(CPanoCubicFace.of(CFace.FRONT, "face_f.jpg"));
		faces.add(CPanoCubicFace.of(CFace.RIGHT, "face_r.jpg"));
		faces.add(CPanoCubicFace.of(CFace.BACK, "face_b.jpg"));
		faces.add(CPanoCubicFace.of(CFace.LEFT, "face_l.jpg"));
		faces.add(CPanoCubicFace.of(CFace.UP, "face_u.jpg"));
		faces.add(CPanoCubicFace.of(CFace.DOWN, "face_d.jpg"));
		return new CPanoCubicFaceMap(faces);
	}

	public CPanoCubicFace getFace(CFace face) {
		return facemap.get(face);
	}

	/**
	 * Joins with a forward slash: for the front face of the tile scheme, 'base/p1' gives
	 * 'base/p1/face_f.jpg'. The face must be in the map, since an absent face yields a null entry
	 * and reading its image then throws.
	 */
	public String getCPanoFacePath(CFace face, String serverPath) {
		return serverPath.concat("/").concat(facemap.get(face).getImage());
	}

	public String getFrontFacePath(String serverPath) {
		return getCPanoFacePath(CFace.FRONT, serverPath);
	}

	public String getRightFacePath(String serverPath) {
		return getCPanoFacePath(CFace.RIGHT, serverPath);
	}

	public String getBackFacePath(String serverPath) {
		return getCPanoFacePath(CFace.BACK, serverPath);
	}

	public String getLeftFacePath(String serverPath) {
		return getCPanoFacePath(CFace.LEFT, serverPath);
	}

	public String getUpFacePath(String serverPath) {
		return getCPanoFacePath(CFace.UP, serverPath);
	}

	public String getDownFacePath(String serverPath) {
		return getCPanoFacePath(CFace.DOWN, serverPath);
	}

	/**
	 * Order follows the internal hash map, not face order.
	 */
	public List<CPanoCubicFace> listCPanoFace() {
		return facemap.values().stream().collect(Collectors.toList());
	}

	/**
	 * Collectors.toMap throws when two entries share a face, so a set may hold at most one image
	 * per face.
	 */
	protected void loadFaces(Set<CPanoCubicFace> faces) {
		this.facemap = faces.stream().collect(Collectors.toMap((f) -> f.getFace(), Function.identity()));
	}

}
