package co.melnoria.plantview.taglibs.smartadmin.fontawesome;

/**
 * This helper class is to generate font awesome html style class attribute.
 * 
 *
 */
public class FAIcon {

	/** The base start HTML tag of the FA icon */
	public static final String TAG_START = "<i class=\"";
	
	/** The base end HTML tag of the FA icon */
	public static final String TAG_END = "\"></i>";
	
	/** The blank between class */
	public static final String BLANK = " ";
	
	/** The fixed width class */
	public static final String FIXED_WIDTH = "fa-fw";

	/** The border icon class */
	public static final String BODER = "fa-border";

	/** The list icon class */
	public static final String LIST_ICON = "fa-li";
	
	/**
	 * The FA-Icon types <br/>
	 * the row FA type will be converted.   
	 *
	 */
	public static enum Type{
		
		/**
		 * Several names share one class: question and info both give "fa fa-info", and check and
		 * success both give "fa fa-check".
		 */
		home("fa fa-home"), 
		question("fa fa-info"), 
		info("fa fa-info"), 
		check("fa fa-check"),
		success("fa fa-check"),
		warning("fa fa-warning"),
		times("fa fa-times"),
		danger("fa fa-times");
		
		/** The css class */
		private String cssClass;
		
		private Type(String cssClass) {
			this.cssClass = cssClass;
		}

		public String cssClass() {
			return cssClass;
		}
	}
	
	public static enum  Size{
		/**
		 * An empty class is still appended after a blank by toString, so normal size adds only a
		 * space.
		 */
		normal(""),
		lg("fa-lg"),
		_2x("fa-2x"),
		_3x("fa-3x"),
		_4x("fa-4x"),
		_5x("fa-5x");
		
		/** The css class */
		private String cssClass;
		
		private Size(String cssClass) {
			this.cssClass = cssClass;
		}

		public String cssClass() {
			return cssClass;
		}
	}
	
	public static enum  Orientation{
		normal(""),
		rotate_90("fa-rotate-90"),
		rotate_180("fa-rotate-180"),
		rotate_270("fa-rotate-270"),
		flip_horizontal("fa-flip-horizontal"),
		flip_vertical("fa-flip-vertical");
		
		/** The css class */
		private String cssClass;
		
		private Orientation(String cssClass) {
			this.cssClass = cssClass;
		}

		public String cssClass() {
			return cssClass;
		}
	}
	
	/** The FA icon type **/
	private Type type;
	
	/** The size of the icon */
	private Size size;
	
	/** The rotation or flip of the icon */
	private Orientation orientation;
	
	/** If the font awesome have a fixed with */
	private Boolean fixedWidth;
	
	/** If the icon is used in a list */
	private Boolean listIcon;
	
	/** If the icon is render with a border */
	private Boolean border;
	
	/**
	 * To tell what css Class should be set into the attribute of the FA-Icon
	 */
	private String additionalClass = null;
	
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public Size getSize() {
		return size;
	}
	public void setSize(Size size) {
		this.size = size;
	}
	public Orientation getOrientation() {
		return orientation;
	}
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
	public Boolean getFixedWidth() {
		return fixedWidth;
	}
	public void setFixedWidth(Boolean fixedWidth) {
		this.fixedWidth = fixedWidth;
	}
	public Boolean getListIcon() {
		return listIcon;
	}
	public void setListIcon(Boolean listIcon) {
		this.listIcon = listIcon;
	}
	public Boolean getBorder() {
		return border;
	}
	public void setBorder(Boolean border) {
		this.border = border;
	}
	public String getAdditionalClass() {
		return additionalClass;
	}
	public void setAdditionalClass(String additionalClass) {
		this.additionalClass = additionalClass;
	}
	
	/**
	 * Private, so instances come only from the builder. Size and orientation start at normal. The
	 * Boolean options and additionalClass start null and are then left out.
	 */
	private FAIcon() {
		this.size           = Size.normal;
		this.orientation    = Orientation.normal;
	}
	
	/**
	 * Returns a new instance
	 * 
	 * @return FAIconBuilder
	 */
	public static FAIconBuilder getBuilder(){
		return new FAIconBuilder();
	}
	
	/**
	 * Returns a new instance
	 * @param type The type of the FA icon
	 * 
	 * @return FAIconBuilder
	 */
	public static FAIconBuilder getBuilder(FAIcon.Type type){
		return new FAIconBuilder(type);
	}
	
	public static class FAIconBuilder{
		
		/**
		 * Each builder wraps a single icon. build returns that same instance, so builder calls
		 * made after build still change the returned icon.
		 */
		FAIcon icon = new FAIcon();
		
		private FAIconBuilder() {}
		private FAIconBuilder(Type type) {
			icon.setType(type);
		}
		public FAIconBuilder type(FAIcon.Type type){
			icon.setType(type);
			return this;
		}
		public FAIconBuilder size(FAIcon.Size size){
			icon.setSize(size);
			return this;
		}
		public FAIconBuilder orientation(FAIcon.Orientation orientation){
			icon.setOrientation(orientation);
			return this;
		}
		public FAIconBuilder fixedWidth(Boolean fixdWith){
			icon.setFixedWidth(fixdWith);
			return this;
		}
		public FAIconBuilder listIcon(Boolean listIcon){
			icon.setListIcon(listIcon);
			return this;
		}
		public FAIconBuilder border(Boolean border){
			icon.setBorder(border);
			return this;
		}
		public FAIconBuilder additionalClass(String additionalClass){
			icon.setAdditionalClass(additionalClass);
			return this;
		}
		public FAIcon build(){
			return icon;
		}
	}
	
	@Override
	public String toString(){
		// Classes are written in a fixed order: type, fa-fw, fa-border, fa-li, orientation, size,
		// additional class. For example, getBuilder(Type.home).size(Size.lg).build() gives <i
		// class="fa fa-home  fa-lg"></i>. The double space comes from the empty normal
		// orientation.
		StringBuilder sb = new StringBuilder(TAG_START);
		
		// With no type set, the icon falls back to question, which is "fa fa-info".
		if(type == null){
			sb.append(Type.question.cssClass());
		} else {
			sb.append(type.cssClass());
		}
		// A null flag counts as false, the same as an unset option.
		if(fixedWidth != null && fixedWidth.booleanValue()){
			sb.append(BLANK).append(FIXED_WIDTH);
		}
		if(border != null && border.booleanValue()){
			sb.append(BLANK).append(BODER);
		}
		if(listIcon != null && listIcon.booleanValue()){
			sb.append(BLANK).append(LIST_ICON);
		}
		
		if(orientation != null){
			sb.append(BLANK).append(orientation.cssClass());
		}
		if(size != null){
			sb.append(BLANK).append(size.cssClass());
		}
		if(additionalClass != null){
			sb.append(BLANK).append(additionalClass);
		}
		
		sb.append(FAIcon.TAG_END);
		return sb.toString();
	}
}
