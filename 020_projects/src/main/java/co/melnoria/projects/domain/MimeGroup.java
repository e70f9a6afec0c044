/*
 * Describes a group of mime types by its key, display name, priority and icon style, as a mutable
 * bean.
 */
package co.melnoria.projects.domain;

/**
 * A group of mime types (panorama, scan, pdf, image...): its key, display name, priority and icon style.
 */
public class MimeGroup {

	private String key;
	private String name;
	/**
	 * A primitive int, so an unset priority reads as 0 rather than null.
	 */
	private int priority;
	private String iconStyle;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getIconStyle() {
		return iconStyle;
	}

	public void setIconStyle(String iconStyle) {
		this.iconStyle = iconStyle;
	}

	@Override
	public String toString() {
		// The priority is always printed, while key, name and icon style appear only when set;
		// with only priority 2 set the output is "MimeGroup [priority=2]".
		return "MimeGroup [" + (key != null ? "key=" + key + ", " : "") + (name != null ? "name=" + name + ", " : "") + "priority=" + priority
				+ (iconStyle != null ? ", iconStyle=" + iconStyle : "") + "]";
	}
}
