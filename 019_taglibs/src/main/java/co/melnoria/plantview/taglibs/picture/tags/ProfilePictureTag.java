package co.melnoria.plantview.taglibs.picture.tags;

/**
 * Custom tag to create an image element for profile pictures.
 * 
 *
 */
public class ProfilePictureTag extends PictureTagSupport {

	@Override
	protected void recycle() {
		super.recycle();
	}

	@Override
	public String getType() {
		return "picture";
	}
 
}
