package co.melnoria.plantview.taglibs.picture.tags;

/**
 * Custom tag to create an image element for a logo picture.
 * 
 *
 */
public class LogoPictureTag extends PictureTagSupport {

	@Override
	protected void recycle() {
		super.recycle();
	}

	@Override
	public String getType() {
		return "logo";
	}
 
}
