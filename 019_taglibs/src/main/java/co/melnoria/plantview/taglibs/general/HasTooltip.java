package co.melnoria.plantview.taglibs.general;

/**
 * An element with a Bootstrap tooltip.
 */
public interface HasTooltip {

	void setTooltipHandler(TooltipHandler tooltipHandler);

	/**
	 * The tooltip's title and Bootstrap options; <code>titleDisabled</code> is shown instead while the element
	 * or the tooltip is disabled.
	 */
	class TooltipHandler {

		public static final String DEFAULT_REL = "tooltip";

		private String selector;
		private String rel = DEFAULT_REL;
		private String placement;
		private boolean html;
		private String title;
		private String titleDisabled;
		private boolean disabled;
		private boolean useBody;

		public String getSelector() {
			return selector;
		}

		public void setSelector(String selector) {
			this.selector = selector;
		}

		public String getRel() {
			return rel;
		}

		public void setRel(String rel) {
			this.rel = rel;
		}

		public String getPlacement() {
			return placement;
		}

		public void setPlacement(String placement) {
			this.placement = placement;
		}

		public boolean isHtml() {
			return html;
		}

		public void setHtml(boolean html) {
			this.html = html;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleDisabled(String titleDisabled) {
			this.titleDisabled = titleDisabled;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		/**
		 * @return <code>true</code> to attach the tooltip to the body (<code>data-container="body"</code>)
		 */
		public boolean isUseBody() {
			return useBody;
		}

		public void setUseBody(boolean useBody) {
			this.useBody = useBody;
		}

		/**
		 * @return the title to show
		 */
		public String resolveTitle(boolean elementDisabled) {
			if ((disabled || elementDisabled) && titleDisabled != null) {
				return titleDisabled;
			}
			return title;
		}
	}
}
