/*
 * Decides whether a request belongs to a menu entry using Ant-style path matchers. A request
 * matches when it hits at least one include matcher and none of the notIn matchers. A null or
 * empty include list matches nothing, and an empty notIn list excludes nothing.
 */
package co.melnoria.plantview.taglibs.menu;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * Request matcher of menu.
 *
 */
public class MenuMatcher {
  private static Logger logger = LoggerFactory.getLogger(MenuMatcher.class);


  /**
   * These empty defaults are replaced by the constructor's arguments.
   */
  private List<AntPathRequestMatcher> matchers = new ArrayList<>();
  private List<AntPathRequestMatcher> notInMatchers = new ArrayList<>();

  public List<AntPathRequestMatcher> getMatchers() {
    return matchers;
  }

  public List<AntPathRequestMatcher> getNotInMatchers() {
    return notInMatchers;
  }

  public MenuMatcher(List<AntPathRequestMatcher> matchers, List<AntPathRequestMatcher> notInMatchers) {
    this.matchers = matchers;
    this.notInMatchers = notInMatchers;
  }

  public boolean matches(HttpServletRequest request) {
    if (matchers == null || matchers.size()==0) {
      if(logger.isDebugEnabled()){
        logger.debug("without request path matchers");
      }
      return false;
    }
    for (AntPathRequestMatcher matcher : matchers) {
      if (matcher.matches(request)) {
        return !matchesNotIn(request);
      }
    }
    if(logger.isDebugEnabled()){
      logger.debug("request path match not found ");
    }
    return false;
  }

  private boolean matchesNotIn(HttpServletRequest request) {
    // notInMatchers must be non-null here; only the empty case is skipped.
    if(!notInMatchers.isEmpty()) {
      for (AntPathRequestMatcher matcher : notInMatchers) {
        if (matcher.matches(request)) {
          if(logger.isDebugEnabled()){
            logger.debug("request path not in match found");
          }
          return true;
        }
      }
    }
    return false;
  }
}
