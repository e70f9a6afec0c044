package co.melnoria.plantview.taglibs.general;

/**
 * An element that can be written disabled.
 */
public interface HasDisable {

	void setDisableHandler(DisableHandler disableHandler);

	/**
	 * Whether the element is disabled, and how: a <code>disabled</code> attribute and/or a CSS class.
	 */
	class DisableHandler {

		public static final String DEFAULT_CSS_CLASS = "disabled";

		private boolean disabled;
		private boolean useAttribute;
		private String cssClass;

		public boolean isDisabled() {
			return disabled;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		public boolean isUseAttribute() {
			return useAttribute;
		}

		public void setUseAttribute(boolean useAttribute) {
			this.useAttribute = useAttribute;
		}

		/**
		 * @return the CSS class of a disabled element: the one set, else <code>disabled</code> when no attribute is used
		 */
		public String getCssClass() {
			return cssClass != null || useAttribute ? cssClass : DEFAULT_CSS_CLASS;
		}

		public void setCssClass(String cssClass) {
			this.cssClass = cssClass;
		}
	}
}
