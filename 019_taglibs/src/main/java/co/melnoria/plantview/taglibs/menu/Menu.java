package co.melnoria.plantview.taglibs.menu;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * An entry of the menu definition: its label is the message <code>menu.&lt;id&gt;</code>, it is active on the
 * requests that match the Ant pattern of its path and shown when its role expression holds
 * (see {@link co.melnoria.plantview.taglibs.security.ExpressionParser}).
 */
public class Menu {

	private final String id;
	private final String path;
	private final int order;
	private String target;
	private String icon;
	private String content;
	private String cssClass;
	private String authorize;
	private final MenuMatcher matcher;
	private final List<Menu> children = new ArrayList<>();

	/**
	 * @param path the context-relative path or an absolute URL, <code>null</code> for an entry without link
	 */
	public Menu(String id, String path, int order) {
		this.id = id;
		this.path = path;
		this.order = order;
		this.matcher = path == null ? null : new MenuMatcher(List.of(new AntPathRequestMatcher(path)), List.of());
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public int getOrder() {
		return order;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the Font Awesome icon name without <code>fa-</code>
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getAuthorize() {
		return authorize;
	}

	public void setAuthorize(String authorize) {
		this.authorize = authorize;
	}

	/**
	 * @return the matcher of the path, <code>null</code> without path
	 */
	public MenuMatcher getMatcher() {
		return matcher;
	}

	public List<Menu> getChildren() {
		return children;
	}

	public Menu addChild(Menu child) {
		children.add(child);
		return this;
	}
}
