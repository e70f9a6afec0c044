/*
 * Holds the settings for tiling the six faces of a cube: the source image path of each face, the
 * output tiles directory, optional cube and tile sizes, and whether the output directory is
 * emptied first. Faces are keyed by the Face enum, which resolves string keys case-insensitively.
 * The protected facePathMap() creates the map on first use, so addFacePath works even when no map
 * was set.
 */
package co.melnoria.components.cubetile;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class CubeFaceMap {
	public enum Face {
		F, R, B, L, U, D;

		/**
		 * Lower-case enum name, e.g. F gives "f"; TileProcessor uses it as a folder name in tile
		 * paths.
		 */
		private String stringfied = name().toLowerCase();

		public String stringfied() {
			return stringfied;
		}

		/**
		 * Compares the key with each constant's name ignoring case, so "u" and "U" both give U.
		 * Any other key, null included, throws an IllegalArgumentException that has no message.
		 */
		public static CubeFaceMap.Face valueOfKey(String key) throws IllegalArgumentException {
			for (CubeFaceMap.Face f : values()) {
				if (f.toString().equalsIgnoreCase(key)) {
					return f;
				}
			}
			throw new IllegalArgumentException();
		}
	}

	private Map<Face, Path> facePathMap;
	private Path tilesPath;
	private Integer cubeSize;
	private Integer tileSize;
	/**
	 * Defaults to true, so the tiles directory is deleted before tiling unless a caller turns this
	 * off.
	 */
	private boolean cleanTilePath = true;

	public void setFacePathMap(Map<Face, Path> facePathMap) {
		this.facePathMap = facePathMap;
	}

	public Map<Face, Path> getFacePathMap() {
		return facePathMap;
	}

	/**
	 * getFacePathMap may return null, but this accessor always returns a map and stores a new
	 * HashMap when none is set.
	 */
	protected Map<Face, Path> facePathMap() {
		if(this.facePathMap==null) {
			this.facePathMap= new HashMap<>();
		}
		return this.facePathMap;
	}

	public void addFacePath(String face, Path path) {
		// Adding the same face twice keeps only the last path.
		this.facePathMap().put(CubeFaceMap.Face.valueOfKey(face), path);
	}

	public Path getTilesPath() {
		return tilesPath;
	}

	public void setTilesPath(Path tilesPath) {
		this.tilesPath = tilesPath;
	}

	public Integer getCubeSize() {
		return cubeSize;
	}

	public void setCubeSize(Integer cubeSize) {
		this.cubeSize = cubeSize;
	}

	public Integer getTileSize() {
		return tileSize;
	}

	public void setTileSize(Integer tileSize) {
		this.tileSize = tileSize;
	}

	public boolean isCleanTilePath() {
		return cleanTilePath;
	}

	public void setCleanTilePath(boolean cleanTilePath) {
		this.cleanTilePath = cleanTilePath;
	}

	@Override
	public String toString() {
		// Leaves out null fields, e.g. "CubeFaceMap [cubeSize=1024, cleanTilePath=true]".
		return "CubeFaceMap [" + (facePathMap != null ? "facePathMap=" + facePathMap + ", " : "")
				+ (tilesPath != null ? "tilesPath=" + tilesPath + ", " : "")
				+ (cubeSize != null ? "cubeSize=" + cubeSize + ", " : "")
				+ (tileSize != null ? "tileSize=" + tileSize + ", " : "") + "cleanTilePath=" + cleanTilePath + "]";
	}

}
