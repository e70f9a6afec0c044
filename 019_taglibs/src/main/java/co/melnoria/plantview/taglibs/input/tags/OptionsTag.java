/*
 * Turns items (an array, a Collection, a Map or an enum Class) into HasOptions.Option entries on
 * the nearest enclosing HasOptions tag. loadOptions picks a path by the runtime type, and each
 * path reads value and label either directly or through Spring's BeanWrapper using valueProperty
 * and labelProperty. Every option text comes from String.valueOf, so a null property becomes
 * "null". Only items is cleared afterwards, while both property names stay set on the instance.
 */
package co.melnoria.plantview.taglibs.input.tags;

import co.melnoria.plantview.taglibs.general.HasOptions;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.CollectionUtils;

/**
 * The options from an Array, a collection or Map
 * 
 */
public class OptionsTag extends SimpleTagSupport {

	private String valueProperty;
	private String labelProperty;
	private Object items;

	/**
	 * Set the options collection Supported types : Array, Collection, Map or Class (whose type is Enum)
	 * 
	 * @param items The items collection
	 */
	public void setItems(Object items) {
		this.items = items;
	}
	
	/**
	 * The value property (read from the map keys for type Map)
	 * @param valueProperty The value property
	 */
	public void setValueProperty(String valueProperty) {
		this.valueProperty = valueProperty;
	} 
	
	/**
	 * The label property (read from the map values for type Map)
	 * @param labelProperty The label property
	 */
	public void setLabelProperty(String labelProperty) {
		this.labelProperty = labelProperty;
	} 

	@Override
	public void doTag() throws JspException, IOException {

		HasOptions parent = (HasOptions) findAncestorWithClass(this, HasOptions.class);

		if (parent == null) {
			throw new JspTagException("The 'options' is not enclosed by 'HasOption' tag");
		}

		// The enclosing-tag check runs first, so a misplaced tag still fails even when items is
		// null. A null items adds no options.
		if (this.items == null) {
			return;
		}

		try {
			loadOptions(parent);
		} finally {
			this.items = null;
		}
	}

	private void loadOptions(HasOptions parent) throws JspException {
		// Array
		if (items.getClass().isArray()) {
			renderFromArray(parent);
		}
		else if (items instanceof Collection) {
			renderFromCollection(parent);
		}
		else if (items instanceof Map) {
			renderFromMap(parent);
		}
		else if (items instanceof Class && ((Class<?>) items).isEnum()) {
			renderFromEnum(parent);
		}
		else {
			throw new JspException("Type [" + items.getClass().getName() + "] is not valid for option items");
		}
	}

	private void renderFromArray(HasOptions parent) throws JspException {
		// Spring's arrayToList also accepts primitive arrays. For example, int[]{1,2} yields
		// options "1"/"1" and "2"/"2".
		doRenderFromCollection(CollectionUtils.arrayToList(this.items), parent);
	}

	private void renderFromMap(HasOptions parent) throws JspException {
		Map<?, ?> optionMap = (Map<?, ?>) items;
		for (Map.Entry<?, ?> entry : optionMap.entrySet()) {
			Object mapKey = entry.getKey();
			Object mapValue = entry.getValue();
			// The value comes from the map key and the label from the map value. For example, {1
			// -> "One"} with no properties gives Option("1","One").
			Object renderValue = (this.valueProperty != null ? PropertyAccessorFactory.forBeanPropertyAccess(mapKey).getPropertyValue(this.valueProperty) : mapKey);
			Object renderLabel = (this.labelProperty != null ? PropertyAccessorFactory.forBeanPropertyAccess(mapValue).getPropertyValue(this.labelProperty) : mapValue);
			parent.addOption(new HasOptions.Option(String.valueOf(renderValue), String.valueOf(renderLabel)));
		}
	}
	
	private void renderFromCollection(HasOptions parent) throws JspException {
		doRenderFromCollection((Collection<?>) items, parent);
	}
	
	private void renderFromEnum(HasOptions parent) throws JspException {
		// Enum constants are listed in declaration order.
		doRenderFromCollection(CollectionUtils.arrayToList(((Class<?>) items).getEnumConstants()), parent);
	}

	private void doRenderFromCollection(Collection<?> optionCollection, HasOptions parent) throws JspException {

		for (Object item : optionCollection) {
			// A property name that the wrapper cannot read raises a Spring BeansException, which
			// stops the rest of the loop.
			BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(item);
			Object value;
			
			if (this.valueProperty != null) {
				value = wrapper.getPropertyValue(this.valueProperty);
			} else if (item instanceof Enum) {
				value = ((Enum<?>) item).name();
			} else {
				value = item;
			}
			
			Object label = (this.labelProperty != null ? wrapper.getPropertyValue(this.labelProperty) : item);
			parent.addOption(new HasOptions.Option(String.valueOf(value), String.valueOf(label)));
		}
	}
}
