/*
 * Mutable pairing of a cube face with the file name of its image; CPanoCubicFaceMap indexes these
 * by face and builds each face's path from the name.
 */
package co.melnoria.plantview.local.components.io.cpano;

public class CPanoCubicFace {

	private CFace face;
	private String image;

	public CPanoCubicFace(CFace face, String image) {
		this.face = face;
		this.image = image;
	}

	public static CPanoCubicFace of(CFace face, String image) {
		return new CPanoCubicFace(face, image);
	}

	public CFace getFace() {
		return face;
	}

	public void setFace(CFace face) {
		this.face = face;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "CPanoCubicFace [" + (face != null ? "face=" + face + ", " : "") + (image != null ? "image=" + image : "")
				+ "]";
	}

}
