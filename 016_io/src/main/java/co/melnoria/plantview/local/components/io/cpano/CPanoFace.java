/*
 * Pairs a cube face with the file-name suffix that identifies its image. The face is given
 * directly or taken from a name through CFace.valueOfKey, and the face map keys entries by
 * getName.
 */
package co.melnoria.plantview.local.components.io.cpano;

public class CPanoFace {

	private CFace face;
	private String suffix;

	public String getName() {
		return face.toString();
	}

	public CFace getFace() {
		return face;
	}

	public String getSuffix() {
		return suffix;
	}

	public CPanoFace(CFace face, String suffix) {
		this.face = face;
		this.suffix = suffix;
	}

	public CPanoFace(String name, String suffix) {
		this.face = CFace.valueOfKey(name);
		this.suffix = suffix;
	}

	@Override
	public String toString() {
		return "CPanoFace [" + (face != null ? "face=" + face + ", " : "") + (suffix != null ? "suffix=" + suffix : "")
				+ "]";
	}

}
