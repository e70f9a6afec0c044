/*
 * Renders a collection of menu items: it opens the container element and a ul, walks the items
 * recursively, then closes both in reverse order. Each item gets its anchor, and items with
 * children get a parent section whose children are rendered one depth deeper.
 */
package co.melnoria.plantview.taglibs.menu.renderer;

import co.melnoria.plantview.taglibs.menu.MenuItem;

import java.util.Collection;

import javax.servlet.jsp.PageContext;

/**
 * Renders the menu as SmartAdmin's side navigation:
 * <code>&lt;nav&gt;&lt;ul&gt;&lt;li&gt;&lt;a&gt;..&lt;/a&gt;&lt;ul&gt;children&lt;/ul&gt;&lt;/li&gt;&lt;/ul&gt;&lt;/nav&gt;</code>.
 */
public class DefaultRenderer extends AbstractRenderer {

	public DefaultRenderer(PageContext pageContext) {
		super(pageContext);
	}

	@Override
	public void render(Collection<MenuItem> items, StringBuilder buffer) {
		startTag(buffer, element);
		startTag(buffer, "ul");
		// Top items start at depth 0, and each nesting level passes depth + 1 on to addAnchor.
		renderItems(items, buffer, 0);
		// The closing calls come in the reverse order of the opening calls, so the output stays
		// nested.
		entTag(buffer, "ul");
		entTag(buffer, element);
	}

	private void renderItems(Collection<MenuItem> items, StringBuilder buffer, int depth) {
		for (MenuItem item : items) {
			startItem(buffer, item);
			addAnchor(item, buffer, depth);
			// Items without children skip startParent and endParent, so no parent section is
			// opened for them.
			if (item.hasChildren()) {
				startParent(buffer, item);
				renderItems(item.getChildren(), buffer, depth + 1);
				endParent(buffer);
			}
			endItem(buffer);
		}
	}
}
