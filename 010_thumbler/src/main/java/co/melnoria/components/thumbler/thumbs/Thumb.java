package co.melnoria.components.thumbler.thumbs;

import co.melnoria.components.shared.models.ImageSize;

/**
 * A thumb written by a {@link Thumbler}: its type, file name and size.
 */
public class Thumb {

	private ThumblerType type;
	private String name;
	private ImageSize size;

	public Thumb(ThumblerType type, String name) {
		this.type = type;
		this.name = name;
	}

	public ThumblerType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public ImageSize getSize() {
		return size;
	}

	public void setSize(ImageSize size) {
		this.size = size;
	}

}
