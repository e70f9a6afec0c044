/*
 * Request carrying the images to tile; the list stays null until set or filled, and hasImages
 * treats null and empty alike.
 */
package co.melnoria.components.zoomify.tiles.runner.json;

import co.melnoria.components.zoomify.Image;

import java.util.ArrayList;
import java.util.List;

public class ZoomifyRequest {

	private List<Image> images;

	public void singleImage(Image image) {
		if (images == null) {
			images = new ArrayList<>(1);
		} else {
			// Clears a list passed to setImages too, since it is held by reference.
			images.clear();
		}
		images.add(image);
	}

	/**
	 * @return the images
	 */
	public List<Image> getImages() {
		return images;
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
