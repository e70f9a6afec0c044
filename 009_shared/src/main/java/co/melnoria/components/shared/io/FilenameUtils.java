package co.melnoria.components.shared.io;

import java.nio.file.Path;

public class FilenameUtils {

	public static class Filename {
		private final Path origin;
		private String name;
		private String ext;

		public Path getOrigin() {
			return origin;
		}

		public Path getParent() {
			return origin.getParent();
		}

		public String getName() {
			return name;
		}

		public String getExt() {
			return ext;
		}

		/**
		 * @return filename with original extension case
		 */
		public String getFullName() {
			return name.concat(hasExt() ? ".".concat(ext) : "");
		}

		public String getNormalizedExt() {
			return hasExt() ? ext.toLowerCase() : ext;
		}

		public Path getNormalizedPath() {
			return hasExt() ? origin.resolveSibling(name.concat(".").concat(getNormalizedExt())) : origin;
		}

		public boolean hasExt() {
			return ext != null;
		}

		public boolean hasNotExt() {
			return !hasExt();
		}

		public Filename(Path origin) {
			super();
			this.origin = origin;
			this.name = FilenameUtils.getName(origin);
			this.ext = FilenameUtils.getOriginalExtension(origin);
		}

		@Override
		public String toString() {
			return "Filename [" + (origin != null ? "origin=" + origin + ", " : "")
					+ (name != null ? "name=" + name + ", " : "") + (ext != null ? "ext=" + ext : "") + "]";
		}

	}

	private FilenameUtils() {
		super();
	}

	public static Filename get(Path origin) {
		return new Filename(origin);
	}

	/**
	 * Returns the filename without extension.
	 * 
	 * @param path the {@link Path}
	 * @return the filename without extension
	 */
	public static String getName(Path path) {
		return getName(path.getFileName().toString());
	}

	/**
	 * Returns the filename without extension.
	 * 
	 * @param filename the filename
	 * @return the filename without extension
	 */
	public static String getName(String filename) {
		int dot = filename.lastIndexOf('.');
		if ((dot > 0) && (dot < (filename.length() - 1))) {
			return filename.substring(0, dot);
		}
		return filename;
	}

	/**
	 * Returns the filename extension in lower case, without leading '.', or null if
	 * there is no valid extension.
	 * 
	 * @param path the {@link Path}
	 * @return the extension in lower case. {@link #getOriginalExtension(String)}
	 */
	public static String getExtension(Path path) {
		return getExtension(path.getFileName().toString());
	}

	/**
	 * Returns the filename extension in lower case, without leading '.', or null if
	 * there is no valid extension.
	 * 
	 * @param filename the filename
	 * @return the extension in lower case. {@link #getOriginalExtension(String)}
	 */
	public static String getExtension(String filename) {
		String extension = getOriginalExtension(filename);
		return extension != null ? extension.toLowerCase() : null;
	}

	/**
	 * Returns the filename extension w/ original case, without leading '.', or null
	 * if there is no valid extension.
	 * 
	 * @param path the {@link Path}
	 * @return the filename extension
	 */
	public static String getOriginalExtension(Path path) {
		return getOriginalExtension(path.getFileName().toString());
	}

	/**
	 * Returns the filename extension w/ original case, without leading '.', or null
	 * if there is no valid extension.
	 * 
	 * @param filename the filename
	 * @return the filename extension
	 */
	public static String getOriginalExtension(String filename) {
		int dot = filename.lastIndexOf('.');
		if ((dot > 0) && (dot < (filename.length() - 1))) {
			return filename.substring(dot + 1);
		}
		return null;
	}

}
