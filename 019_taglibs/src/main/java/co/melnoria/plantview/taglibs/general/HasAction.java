package co.melnoria.plantview.taglibs.general;

/**
 * An element that points to a URL.
 */
public interface HasAction {

	void setActionHandler(ActionHandler actionHandler);

	/**
	 * The URL, the attribute it is written to and the URL used while the element is disabled.
	 */
	class ActionHandler {

		public static final String DEFAULT_ATTRIBUTE = "href";

		private String url;
		private String attribute;
		private String urlDisabled;
		private Boolean useUrlDisabled;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * @return the attribute the URL is written to, <code>href</code> unless set
		 */
		public String getAttribute() {
			return attribute != null ? attribute : DEFAULT_ATTRIBUTE;
		}

		public void setAttribute(String attribute) {
			this.attribute = attribute;
		}

		public void setUrlDisabled(String urlDisabled) {
			this.urlDisabled = urlDisabled;
		}

		public void setUseUrlDisabled(Boolean useUrlDisabled) {
			this.useUrlDisabled = useUrlDisabled;
		}

		/**
		 * @return the URL to write, <code>null</code> for none
		 */
		public String resolveUrl(boolean disabled) {
			if (disabled && Boolean.TRUE.equals(useUrlDisabled)) {
				return urlDisabled;
			}
			return url;
		}
	}
}
