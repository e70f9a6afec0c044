/*
 * Holds one menu entry, copied from a Menu together with an active flag, and keeps its children in
 * a TreeSet. Ordering and identity are separate: compareTo sorts by order and then by id, while
 * equals compares only id. Because children is a TreeSet, sibling position and duplicate detection
 * come from compareTo, so two children with the same order and id collapse into one. Both equals
 * and compareTo need a non-null id.
 */
package co.melnoria.plantview.taglibs.menu;

import java.util.Set;
import java.util.TreeSet;

/**
 * Menu item of page.
 */
public class MenuItem implements Comparable<MenuItem>{
  private int order;
  private String id;
  private String path;
  private String target;
  private String content;
  private String icon;
  private String cssClass;
  private boolean parent;
  private boolean active;
  private Set<MenuItem> children;

  public int getOrder() {
    return order;
  }

  public String getId(){
    return id;
  }

  public String getPath(){
    return path;
  }
  public String getTarget() {
    return target;
  }
  public String getIcon() {
    return icon;
  }

  public String getCssClass() {
    return cssClass;
  }
  public String getContent(){
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }



  /**
   * Calling this creates the empty child set if it does not exist yet.
   */
  public boolean hasChildren() {
    return getChildren().size()>0;
  }


  /**
   * Only a null path counts as no link; an empty path still counts as a link.
   */
  public boolean hasLink(){
    return path!=null;
  }

  public boolean hasIcon(){
    return icon!=null;
  }

  public boolean hasTarget(){
    return target!=null;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isParent() {
    return parent;
  }

  public void setParent(boolean parent) {
    this.parent = parent;
  }

  /**
   * Copies the Menu's fields; children and the parent flag are not copied.
   */
  public MenuItem(Menu menu,boolean active) {
    this(menu.getId(),menu.getPath(),menu.getTarget(),menu.getOrder(), active,menu.getIcon(),menu.getContent(),menu.getCssClass());
  }

  public MenuItem(String id, String path,String target, int order, boolean active,String icon,String content,String cssClass) {
    this.id = id;
    this.path = path;
    this.target = target;
    this.order = order;
    this.active=active;
    this.icon = icon;
    this.content = content;
    this.cssClass = cssClass;
  }

  public void addChild(MenuItem child) {
    getChildren().add(child);
  }

  public Set<MenuItem>  getChildren() {
    // Created lazily, so items that never receive children carry no set until something asks for
    // one.
    if (children == null) {
      children = new TreeSet<>();
    }
    return children;
  }

  @Override
  public String toString() {
    return "MenuItem [order=" + order + ", " + (id != null ? "id=" + id + ", " : "")
        + (path != null ? "path=" + path + ", " : "")
        + (target != null ? "target=" + target + ", " : "")
        + (content != null ? "content=" + content + ", " : "")
        + (icon != null ? "icon=" + icon + ", " : "") + "parent=" + parent + ", active="
        + active + ", " + (children != null ? "children=" + children : "") + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof MenuItem)) {
      return false;
    }
    MenuItem other = (MenuItem) obj;
    return id.equals(other.getId());
  }

  @Override
  public int compareTo(MenuItem o) {
    // Order 1 sorts before order 3; two items with order 2 fall back to id, so "a" comes before
    // "b".
    int compare = order - o.getOrder();
    if(compare == 0) {
      return id.compareTo(o.getId());
    }
    return compare;
  }

}
