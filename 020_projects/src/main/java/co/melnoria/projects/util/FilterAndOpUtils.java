/*
 * Decides whether a project item should be skipped under an AND filter on tag or company ids. A
 * FilterOptionAdapter subclass is built from the requested ids, a match-all flag and a marker
 * string. The constructor strips the marker and records that it was there, which turns skipping
 * off. The subclasses turn ProjectTag, ProjectHotspotTag or ProjectCompany lists into ids or
 * counts and hand them to the shared loose or strict checks.
 */
package co.melnoria.projects.util;

import co.melnoria.projects.domain.ProjectCompany;
import co.melnoria.projects.domain.ProjectHotspotTag;
import co.melnoria.projects.domain.ProjectTag;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class FilterAndOpUtils {

  /**
   * Marker ids that, when present among the requested ids, switch off AND skipping for tags or
   * exclusions.
   */
  final static String NO_TAGS = "notags";
  final static String NO_EXCLUSIONS = "noexclusions";

  public static abstract class FilterOptionAdapter {
    protected String nooptions;
    protected List<String> optionIds;
    protected boolean andOp;
    protected boolean hasNoOptions;

    public List<String> getOptionIds() {
      return optionIds;
    }

    public boolean hasOptionIds() {
      return optionIds.isEmpty() == false;
    }
    
    public boolean hasNoOptions() {
      return hasNoOptions;
    }

    public FilterOptionAdapter(List<String> optionIds, boolean andOp, String nooptions) {
      this.optionIds = optionIds;
      this.andOp = andOp;
      this.nooptions = nooptions;
      // Runs in the constructor so that hasNoOptions and a non-null optionIds are set before any
      // check. The given list is edited in place, so it must support removal when it holds the
      // marker.
      findAndRemoveNoOptions();
    }

    /**
     * Removes the first "nooptions" entry from the list of option ids and sets hasNoOptions to true
     * when it is found. A null list of option ids is replaced by an empty list.
     */
    protected void findAndRemoveNoOptions() {
      if (Objects.nonNull(optionIds)) {
        Iterator<String> iterator = optionIds.iterator();
        while (iterator.hasNext()) {
          String tagId = iterator.next();
          if (nooptions.equals(tagId)) {
            hasNoOptions = true;
            iterator.remove();
            break;
          }
        }
      } else {
        optionIds = Collections.emptyList();
      }
    }


    /**
     * Returns true to skip an item only in AND mode, with no marker and at least one requested id.
     * Requested [a,b] with item [a] is skipped because it has too few ids. Requested [a] with item
     * [a,b] is skipped because a single requested id demands a single item id. Requested [a,b]
     * with item [b,a,c] is kept because it contains both.
     */
    protected boolean doAndOpSkip(List<String> itemIds) {
      if (!hasNoOptions) {
        if (andOp) {
          if (optionIds != null && optionIds.size() > 0) {
            if (itemIds == null || itemIds.isEmpty()) {
              return true;
            }
            if (itemIds.size() < optionIds.size()) {
              return true;
            }
            if (optionIds.size() == 1 && itemIds.size() > 1) {
              return true;
            } else {
              return !itemIds.containsAll(optionIds);
            }
          }
        }
      }
      return false;
    }

    /**
     * Compares counts only: in AND mode with requested ids and no marker, an item is kept exactly
     * when it has as many entries as there are requested ids, so two requested ids and three item
     * tags means skip.
     */
    protected boolean doAndOpSkipStrict(int itemSize) {
      if (!hasNoOptions) {
        if (optionIds != null && optionIds.size() > 0 && andOp) {
          return itemSize != optionIds.size();
        }
      }
      return false;
    }
  }



  public static class FilterOptionTag extends FilterOptionAdapter {

    public FilterOptionTag(List<String> optionIds, boolean andOp) {
      super(optionIds, andOp, NO_TAGS);
    }
    
    /**
     * Compares the tag ids taken from each tag's composite id. A null list becomes empty, and an
     * empty list is skipped whenever AND mode has requested ids and no marker.
     */
    public boolean andOpSkip(List<ProjectTag> optionTags) {
      return doAndOpSkip(
          Optional
            .ofNullable(optionTags)
            .map(tags -> tags.stream()
              .map(t -> t.getId().getTagId())
              .collect(Collectors.toList()))
            .orElseGet(Collections::emptyList));
    }
    
    public boolean andOpSkipStrict(List<ProjectTag> optionTags) {
      return doAndOpSkipStrict(Optional.ofNullable(optionTags).map(tags -> tags.size()).orElse(0));
    }
    
    public boolean andOpSkipHotspot(List<ProjectHotspotTag> optionTags) {
      return doAndOpSkip(
          Optional
            .ofNullable(optionTags)
            .map(tags -> tags.stream()
              .map(t -> t.getId().getTagId())
              .collect(Collectors.toList()))
            .orElseGet(Collections::emptyList));
    }

    public boolean andOpSkipStrictHotspot(List<ProjectHotspotTag> optionTags) {
      return doAndOpSkipStrict(Optional.ofNullable(optionTags).map(tags -> tags.size()).orElse(0));
    }
  } 
  
  public static class FilterOptionExclusion extends FilterOptionAdapter {
    
    /**
     * Excluding companies
     */
    public FilterOptionExclusion(List<String> optionIds, boolean andOp) {
      super(optionIds, andOp, NO_EXCLUSIONS);
    }
    
    /**
     * Company ids come straight from getId, whereas tag ids sit inside a composite key.
     */
    public boolean andOpSkip(List<ProjectCompany> optionExclusions) {
      return doAndOpSkip(
          Optional
            .ofNullable(optionExclusions)
            .map(exclusions -> exclusions.stream()
              .map(x -> x.getId())
              .collect(Collectors.toList()))
            .orElseGet(Collections::emptyList));
    }

    public boolean andOpSkipStrict(List<ProjectCompany> optionExclusions) {
      return doAndOpSkipStrict(Optional.ofNullable(optionExclusions).map(tags -> tags.size()).orElse(0));
    }
  }
  
  private FilterAndOpUtils(){
  }
  
}
