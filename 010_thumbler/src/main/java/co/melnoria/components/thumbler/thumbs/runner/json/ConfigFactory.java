/*
 * Builds a Config tagged CROP or PREVIEW by adding width, height, name and, for crop, delta under
 * fixed keys, and wraps a Config in a typed reader that fetches each key back, passing the
 * thumbler's default constant to each lookup.
 */
package co.melnoria.components.thumbler.thumbs.runner.json;

import co.melnoria.components.thumbler.thumbs.CropThumbler;
import co.melnoria.components.thumbler.thumbs.PreviewThumbler;
import co.melnoria.components.thumbler.thumbs.ThumblerType;

/**
 * Writes the parameters of a thumbler into a {@link Config}, and reads them back.
 */
public class ConfigFactory {

	/**
	 * Shared by the writing factories and the reading wrappers; both sides must use the same key
	 * for a value to round-trip.
	 */
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String DELTA = "delta";
	private static final String NAME = "name";

	/**
	 * The parameters of a {@link CropThumbler}, read from a {@link Config}.
	 */
	public static class CropConfig {

		/**
		 * The wrapper keeps the Config itself and reads it on each call, so later changes to that
		 * Config show through.
		 */
		private Config config;

		public CropConfig(Config config) {
			this.config = config;
		}

		public int getWidth() {
			return config.getInt(WIDTH, CropThumbler.DEFAULT_WIDTH);
		}

		public int getHeight() {
			return config.getInt(HEIGHT, CropThumbler.DEFAULT_HEIGHT);
		}

		public double getDelta() {
			return config.getDouble(DELTA, CropThumbler.DEFAULT_DELTA);
		}

		public String getName() {
			return config.getString(NAME, CropThumbler.DEFAULT_IMAGE_NAME);
		}
	}

	/**
	 * The parameters of a {@link PreviewThumbler}, read from a {@link Config}.
	 */
	public static class PreviewConfig {

		private Config config;

		public PreviewConfig(Config config) {
			this.config = config;
		}

		public int getWidth() {
			return config.getInt(WIDTH, PreviewThumbler.DEFAULT_WIDTH);
		}

		public int getHeight() {
			return config.getInt(HEIGHT, PreviewThumbler.DEFAULT_HEIGHT);
		}

		public String getName() {
			return config.getString(NAME, PreviewThumbler.DEFAULT_IMAGE_NAME);
		}
	}

	public static Config crop(int width, int height, double delta, String name) {
		Config config = new Config(ThumblerType.CROP);
		config.add(WIDTH, width);
		config.add(HEIGHT, height);
		config.add(DELTA, delta);
		config.add(NAME, name);
		return config;
	}

	/**
	 * Preview configs carry no delta, and PreviewConfig has no getter for one.
	 */
	public static Config preview(int width, int height, String name) {
		Config config = new Config(ThumblerType.PREVIEW);
		config.add(WIDTH, width);
		config.add(HEIGHT, height);
		config.add(NAME, name);
		return config;
	}

	/**
	 * Does not check the Config's thumbler type; any Config can be wrapped.
	 */
	public static CropConfig crop(Config config) {
		return new CropConfig(config);
	}

	public static PreviewConfig preview(Config config) {
		return new PreviewConfig(config);
	}

}
