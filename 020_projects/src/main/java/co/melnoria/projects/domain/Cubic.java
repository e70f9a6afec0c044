package co.melnoria.projects.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cube map data of a panorama: the face size, the tile size and, when the faces are separate files,
 * the file name suffix of each face.
 */
public class Cubic {

	private Integer size;
	private Integer tileSize;
	private String up;
	private String down;
	private String front;
	private String back;
	private String left;
	private String right;

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getTileSize() {
		return tileSize;
	}

	public void setTileSize(Integer tileSize) {
		this.tileSize = tileSize;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getFront() {
		return front;
	}

	public void setFront(String front) {
		this.front = front;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	/**
	 * @return the face suffixes that are set
	 */
	public List<String> listSuffix() {
		return new ArrayList<>(mapSuffix().values());
	}

	/**
	 * @return the face suffixes that are set, keyed by the face letter: f, r, b, l, u, d
	 */
	public Map<String, String> mapSuffix() {
		Map<String, String> suffixes = new LinkedHashMap<>();
		putSuffix(suffixes, "f", front);
		putSuffix(suffixes, "r", right);
		putSuffix(suffixes, "b", back);
		putSuffix(suffixes, "l", left);
		putSuffix(suffixes, "u", up);
		putSuffix(suffixes, "d", down);
		return suffixes;
	}

	private static void putSuffix(Map<String, String> suffixes, String face, String suffix) {
		if (suffix != null) {
			suffixes.put(face, suffix);
		}
	}

	@Override
	public String toString() {
		return "Cubic [size=" + size + ", tileSize=" + tileSize + ", up=" + up + ", down=" + down + ", front=" + front + ", back=" + back
				+ ", left=" + left + ", right=" + right + "]";
	}
}
