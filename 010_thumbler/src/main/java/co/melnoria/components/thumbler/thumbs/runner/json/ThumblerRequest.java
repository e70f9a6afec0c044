/*
 * Carries the images to thumbnail and the per-type thumbler configs read from the JSON request,
 * with helpers that create the collections on first use.
 */
package co.melnoria.components.thumbler.thumbs.runner.json;

import co.melnoria.components.thumbler.Image;
import co.melnoria.components.thumbler.thumbs.ThumblerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumblerRequest {

	private Map<ThumblerType, Config> configs;
	private List<Image> images;

	/**
	 * Reuses the existing list but clears it, so afterwards the request holds exactly this one
	 * image.
	 */
	public void singleImage(Image image) {
		if (images == null) {
			images = new ArrayList<>(1);
		} else {
			images.clear();
		}
		images.add(image);
	}

	/**
	 * @return the configs
	 */
	public Map<ThumblerType, Config> getConfigs() {
		return configs;
	}

	/**
	 * @param configs the configs to set
	 */
	public void setConfigs(Map<ThumblerType, Config> configs) {
		this.configs = configs;
	}

	public void addConfig(Config config) {
		if (configs == null) {
			configs = new HashMap<>();
		}
		// Keyed by the config's own type, so adding a second config of the same type replaces the
		// first.
		configs.put(config.getType(), config);
	}

	/**
	 * @return the images
	 */
	public List<Image> getImages() {
		return images;
	}

	public void addImage(Image image) {
		if (images == null) {
			images = new ArrayList<>();
		}
		images.add(image);
	}

	public boolean hasImages() {
		return images != null && !images.isEmpty();
	}

	/**
	 * @param images the images to set
	 */
	public void setImages(List<Image> images) {
		this.images = images;
	}

}
