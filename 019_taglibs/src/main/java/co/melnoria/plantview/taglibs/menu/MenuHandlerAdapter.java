/*
 * Spring MVC interceptor that runs after a handler, asks the configured MenuHandler for the
 * current request's menu items, and adds them to the model under MENU_CONTEXT, a key built from
 * the class name.
 */
package co.melnoria.plantview.taglibs.menu;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class MenuHandlerAdapter extends HandlerInterceptorAdapter{
  public static final String MENU_CONTEXT = MenuHandlerAdapter.class.getName()+".MENU_CONTEXT";

  private MenuHandler menuHandler;

  public void setMenuHandler(MenuHandler menuHandler) {
    this.menuHandler = menuHandler;
  }


  @Override
  public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
      ModelAndView modelAndView) throws Exception {
    // Requests without a ModelAndView get no menu, and the MenuHandler is not called for them.
    if (modelAndView == null) {
      return;
    }
    List<MenuItem> menu = menuHandler.resolve(request);
    modelAndView.addObject(MENU_CONTEXT, menu);
  }

}
