/*
 * Builds the inner HTML of a select element in preDoTag from the options or option groups that
 * nested tags add, passing one shared set of selected value strings to each option's or group's
 * toHtml. That set is derived from the object given to setSelected: an array, collection, enum
 * class, map, string, number or single bean, optionally reading selectedProperty from each item
 * through a Spring BeanWrapper. postDoTag clears options, groups, the selected object and the
 * selected set so a reused instance starts empty, but selectedProperty is not cleared there.
 */
package co.melnoria.plantview.taglibs.input.tags;

import co.melnoria.components.i18n.MessageSourceProvider;
import co.melnoria.plantview.taglibs.general.AbstractHtmlTag;
import co.melnoria.plantview.taglibs.general.AttributeAware;
import co.melnoria.plantview.taglibs.general.HasName;
import co.melnoria.plantview.taglibs.general.HasOptions;
import co.melnoria.plantview.taglibs.general.HasOptionsGroups;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.CollectionUtils;

/**
 * Renders a {@code <select>} element from options or option groups,
 * marking the selected values.
 */
public class SelectTag extends AbstractHtmlTag implements HasName, HasOptions, HasOptionsGroups {
  /**
   * Null until the first addOptionsGroup call, and set back to null after each render.
   */
  private List<OptionsGroup> optionsGroups;
  private List<Option> options;
  /**
   * Raw value from setSelected; it is only turned into strings inside preDoTag.
   */
  private Object selectedItems;
  /**
   * String forms of the selected values; duplicates collapse, so selecting "5" twice adds one
   * entry.
   */
  private Set<String> selectedValues = new HashSet<>();
  private String selectedProperty;

  @Override
  public void setName(String name) {
    // A null name adds no name attribute at all rather than an empty one.
    if (name != null) {
      super.addAttribute(new AttributeAware.Attribute("name", name));
    }
  }

  @Override
  public void addOptionsGroup(OptionsGroup optionGroup) {
    if (optionsGroups == null) {
      optionsGroups = new ArrayList<>();
    }
    optionsGroups.add(optionGroup);
  }

  @Override
  public void addOption(Option option) {
    if (options == null) {
      options = new ArrayList<>();
    }
    options.add(option);
  }

  public void setSelectedProperty(String selectedProperty) {
    this.selectedProperty = selectedProperty;
  }

  public void setSelected(Object selecteItems) {
    this.selectedItems = selecteItems;
  }

  @Override
  protected boolean preDoTag() {
    setElement("select");
    // 优先使用disable 属性，在检测disabled 属性
    getDisableHandler().setUseAttribute(true);

    StringBuffer content = null;
    // Resolved before any toHtml call so every option sees the full set; with no selection the set
    // stays empty.
    if (selectedItems != null) {
      resolveSelectedSet();
    }
    // Groups take precedence: loose options are moved into one extra group appended last, so two
    // groups plus three loose options render as three optgroups.
    if (optionsGroups != null && !optionsGroups.isEmpty()) { // 检测 option group
      addUncategorisedGroup();
      content = new StringBuffer();
      for (OptionsGroup optgroup : optionsGroups) {
        content.append(optgroup.toHtml(selectedValues));
      }
    } else if (options != null && !options.isEmpty()) { // 检测 options
      content = new StringBuffer();
      for (Option option : options) {
        content.append(option.toHtml(selectedValues));
      }
    }
    // With neither options nor groups, setContent is skipped and the element keeps its existing
    // content.
    if (content != null) {
      setContent(content.toString());
    }
    return true;
  }

  @Override
  protected void postDoTag(Throwable exception) {
    this.optionsGroups = null;
    this.options = null;
    this.selectedItems = null;
    // A fresh set is assigned rather than reusing the old one.
    this.selectedValues = new HashSet<>();
  }

  private void resolveSelectedSet() {
    // An unrecognised type, or a Class that is not an enum, falls through to selectedFromObject.
    if (selectedItems.getClass().isArray()) {
      selectedFromArray();
    } else if (selectedItems instanceof Collection<?>) {
      selectedFromCollection();
    } else if (selectedItems instanceof Map) {
      selectedFromMap();
    } else if (selectedItems instanceof Class && ((Class<?>) selectedItems).isEnum()) {
      selectedFromEnum();
    } else if (selectedItems instanceof String) { //String fast invoke
      selectedValues.add(String.valueOf(selectedItems));
    } else {
      selectedFromObject();
    }
  }
  //若存在未分类option则构造未分类optgroup
  private void addUncategorisedGroup() {
    // The list is handed to the new group and the tag drops its own reference to it.
    if (options != null && !options.isEmpty()) {
      OptionsGroup optgroup = new OptionsGroup();
      // The label is looked up under the message key lbl.optgroup.uncategorised through the static
      // holder.
      optgroup.setLabel(MessageSourceProvider.MessageSourceHolder.getMessage("lbl.optgroup.uncategorised"));
      optgroup.setOptions(this.options);
      optionsGroups.add(optgroup);

      options = null;
    }
  }

  private void selectedFromObject() {
    // Boxed Long, Double, Float and Integer values are used as their text directly, so 42 becomes
    // "42"; other number types take the bean path below.
    if (selectedItems instanceof Long
        || selectedItems.getClass() == long.class
        || selectedItems instanceof Double
        || selectedItems.getClass() == double.class
        || selectedItems instanceof Float
        || selectedItems.getClass() == float.class
        || selectedItems instanceof Integer
        || selectedItems.getClass() == int.class) { //如果是数字，直接使用数字
      selectedValues.add(String.valueOf(selectedItems));
      return;
    }

    // With selectedProperty "id" on a bean whose id is 7, the selected value is "7"; without it,
    // the object's toString text is used, and a null property value becomes the text "null".
    BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(selectedItems);
    Object value;
    if (selectedProperty != null) {
      value = wrapper.getPropertyValue(selectedProperty);
    } else {
      value = selectedItems;
    }
    selectedValues.add(String.valueOf(value));
  }

  //select from array
  private void selectedFromArray() {
    doselectedFromCollection(CollectionUtils.arrayToList(selectedItems));
  }

  //select from map
  private void selectedFromMap() {
    Map<?, ?> optionMap = (Map<?, ?>) selectedItems;
    // Only the keys are selected; the map's values are ignored.
    for (Map.Entry<?, ?> entry : optionMap.entrySet()) {
      Object mapKey = entry.getKey();
      selectedValues.add(String.valueOf(mapKey));
    }
  }

  //select from collection
  private void selectedFromCollection() {
    doselectedFromCollection((Collection<?>) selectedItems);
  }

  //select from enum
  private void selectedFromEnum() {
    // Every constant of the enum is selected, so an enum with RED and GREEN yields {"RED",
    // "GREEN"} when no selectedProperty is set.
    doselectedFromCollection(CollectionUtils.arrayToList(((Class<?>) selectedItems).getEnumConstants()));
  }

  //select from collections
  private void doselectedFromCollection(Collection<?> optionCollection) {
    for (Object item : optionCollection) {
      BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(item);
      Object value;
      // selectedProperty is checked first, so it also overrides name() for enum items.
      if (selectedProperty != null) { // item 有value
        value = wrapper.getPropertyValue(selectedProperty);
      } else if (item instanceof Enum<?>) {
        value = ((Enum<?>) item).name();
      } else {
        value = item;
      }
      selectedValues.add(String.valueOf(value));
    }
  }
}
