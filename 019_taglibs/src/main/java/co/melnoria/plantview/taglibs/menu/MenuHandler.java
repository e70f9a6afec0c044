package co.melnoria.plantview.taglibs.menu;

import co.melnoria.plantview.taglibs.security.ExpressionParser;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes the menu of a request from the menu definition: the entries whose role expression holds, marked active
 * when they or one of their children match the request. The top entries are parents.
 */
public class MenuHandler {

	private final List<Menu> menus;

	public MenuHandler(List<Menu> menus) {
		this.menus = menus;
	}

	/**
	 * @return the top menu items, ordered
	 */
	public List<MenuItem> resolve(HttpServletRequest request) {
		List<MenuItem> items = new ArrayList<>();
		for (Menu menu : menus) {
			MenuItem item = resolve(menu, request);
			if (item != null) {
				item.setParent(true);
				items.add(item);
			}
		}
		items.sort(null);
		return items;
	}

	private MenuItem resolve(Menu menu, HttpServletRequest request) {
		if (!ExpressionParser.parse(menu.getAuthorize()).evaluate(request)) {
			return null;
		}
		List<MenuItem> children = new ArrayList<>();
		boolean active = menu.getMatcher() != null && menu.getMatcher().matches(request);
		for (Menu child : menu.getChildren()) {
			MenuItem item = resolve(child, request);
			if (item != null) {
				children.add(item);
				active |= item.isActive();
			}
		}
		MenuItem item = new MenuItem(menu, active);
		children.forEach(item::addChild);
		return item;
	}
}
