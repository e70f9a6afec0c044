package co.melnoria.plantview.taglibs.menu;

/**
 * Supplies the menu handler, e.g. from Spring java config.
 */
public interface MenuConfigurer {

  /**
   * Returns the MenuHandler whose resolve(request) builds the menu list for a view.
   */
  MenuHandler configure();
}
