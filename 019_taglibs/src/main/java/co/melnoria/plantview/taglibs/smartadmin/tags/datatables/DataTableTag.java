/*
 * Renders an HTML table from a list of items in two phases. The body is first invoked once with
 * output discarded so child column tags register their columns, then once per item, each
 * invocation letting those columns append cells to rowBuffer. After every item the buffered cells
 * are wrapped in a tr whose id and data-* attributes come from item properties, and rowBuffer is
 * emptied. The whole table is built in a local StringBuffer and written to the page output at
 * once; the finally block resets the tag's fields and removes the page attributes it set.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.datatables;

import co.melnoria.components.web.util.PropertyUtil;
import co.melnoria.plantview.taglibs.smartadmin.tags.datatables.DataTableColumnTag.DataTableColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.util.StringUtils;

public class DataTableTag extends SimpleTagSupport {

	/**
	 * One instance is reused for the whole loop and published under statusVar; its fields are
	 * overwritten in place for every item.
	 */
	public static class LoopStatus {

		private Object current;
		private int index;
		private int count;
		private boolean first;
		private boolean last;

		/**
		 * @return the current
		 */
		public Object getCurrent() {
			return current;
		}

		/**
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * @return the count
		 */
		public int getCount() {
			return count;
		}

		/**
		 * @return the first
		 */
		public boolean isFirst() {
			return first;
		}

		/**
		 * @return the last
		 */
		public boolean isLast() {
			return last;
		}

	}

	/**
	 * Property names split from the data attribute; each non-null property of an item becomes a
	 * data-* attribute on its row.
	 */
	private String[] dataAttr;

	private List<?> items = null;

	private String var = DEFAULT_VAR;

	private String statusVar = DEFAULT_STATUS_VAR;

	private String id;

	private String rowId;

	private boolean striped = false;

	private boolean bordered = true;

	private boolean condensed = false;

	private boolean hover = true;

	private boolean header = true;

	private String cssClass = null;

	private String style = null;

	private String data = null;

	private String width = null;

	/**
	 * Message printed in a single cell spanning all registered columns when items is null or
	 * empty; blank text prints no row at all.
	 */
	private String empty = null;

	public static final String DEFAULT_VAR = "item";

	public static final String DEFAULT_STATUS_VAR = "status";

	/**
	 * @param items the items to set
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	/**
	 * @param var the var to set
	 */
	public void setVar(String var) {
		this.var = var;
	}

	/**
	 * @param statusVar the statusVar to set
	 */
	public void setStatusVar(String statusVar) {
		this.statusVar = statusVar;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param rowId the rowId to set
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * @param striped the striped to set
	 */
	public void setStriped(boolean striped) {
		this.striped = striped;
	}

	/**
	 * @param bordered the bordered to set
	 */
	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	/**
	 * @param condensed the condensed to set
	 */
	public void setCondensed(boolean condensed) {
		this.condensed = condensed;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(boolean header) {
		this.header = header;
	}

	/**
	 * @param hover the hover to set
	 */
	public void setHover(boolean hover) {
		this.hover = hover;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @param empty the empty to set
	 */
	public void setEmptyMessage(String empty) {
		this.empty = empty;
	}

	private List<DataTableColumn> columns = new ArrayList<>();

	/**
	 * Cells appended by column tags for the item being rendered; emptied after each row is
	 * printed.
	 */
	private StringBuilder rowBuffer = new StringBuilder();

	/**
	 * Read by child column tags to choose between registering and rendering; true until the
	 * configuring body invocation returns.
	 */
	private boolean configuring = true;

	private boolean hasColumnFilters = false;

	/**
	 * 
	 * @param column {@link DataTableColumn}
	 */
	public void addColumn(DataTableColumn column) {
		this.columns.add(column);
	}

	public boolean isConfiguring() {
		return configuring;
	}

	public void write(StringBuffer buffer) {
		this.rowBuffer.append(buffer);
	}

	@Override
	public void doTag() throws JspException, IOException {

		JspFragment body = getJspBody();
		PageContext pageContext = (PageContext) getJspContext();

		StringBuffer buffer = new StringBuffer();
		
		if(data!=null) {
			// Example: "userName,statusCode" gives the two names userName and statusCode; the
			// parts are not trimmed.
			this.dataAttr = StringUtils.delimitedListToStringArray(data, ",");			
		}

		try {

			if (body != null) {

				// Must run before the header is printed, since the header reads columns and
				// hasColumnFilters.
				configureDataTable(body);

				openDataTable(buffer);
				if (header) {
					printDataTableHeader(buffer);
				}

				openDataTableBody(buffer);

				if (items != null && !items.isEmpty()) {
					// loop thru the items
					LoopStatus status = new LoopStatus();

					status.count = items.size();

					int size = items.size();
					// Example with three items: i = 2 gives index 2, count 3, first false and last
					// true.
					for (int i = 0; i < size; i++) {

						Object current = items.get(i);

						status.current = current;
						status.first = (i == 0);
						status.index = i;
						status.last = (i == size - 1);

						// set the var in the current context
						pageContext.setAttribute(var, current);
						// Set before the body is invoked so column bodies and attributes can refer
						// to the current item and its status.
						pageContext.setAttribute(statusVar, status);

						// void the body
						body.invoke(null);

						// print the row.
						printDataTableRow(buffer, current);
					}
				} else {
					// empty message
					if (empty != null && !empty.trim().isEmpty()) {
						// colspan equals the number of registered columns, which excludes hidden
						// or unauthorized ones; with four such columns it is colspan="4".
						buffer.append("<tr><td colspan=\"").append(this.columns.size()).append("\">");
						buffer.append(empty);
						buffer.append("</td></tr>");
					}
				}

				closeDataTableBody(buffer);
				closeDataTable(buffer);

				// Nothing reaches the page until the table is complete, so an exception part way
				// leaves no partial markup.
				pageContext.getOut().write(buffer.toString());
			}

		} finally {
			// cleanup
			buffer = null;
			// Runs even on failure so the next use starts with an empty column list and reset
			// settings.
			recycle(pageContext);
		}
	}

	private void printDataTableRow(StringBuffer buffer, Object current) {

		// prints the table row
		openDataTableRow(buffer, current); // add the data table properties

		buffer.append(this.rowBuffer);

		closeDataTableRow(buffer);

		// we use the same buffer.
		this.rowBuffer.setLength(0);
	}

	private void configureDataTable(JspFragment body) throws JspException, IOException {

		// void the body to hydrats the colum list.
		body.invoke(null);
		// Cleared only after the pass, so every column tag met during that invocation registers
		// instead of rendering; one column with a non-blank filter then makes the header carry a
		// filter row.
		this.configuring = false;

		// remember whether a filter row has to be printed in the header.
		this.hasColumnFilters = this.columns.stream().anyMatch(col -> col.hasFilter());


	}

	private void openDataTable(StringBuffer buffer) {

		buffer.append("<table");

		if (this.id != null && !this.id.trim().isEmpty()) {
			buffer.append(" id=\"").append(this.id).append("\"");
		}
		
		buffer.append(" class=\"");
		
		if (this.cssClass != null) {
			buffer.append(this.cssClass).append(" ");
		}
		
		buffer.append("table");
		
		// Example: cssClass "grid" with striped false, bordered true, hover true and condensed
		// false gives class="grid table table-bordered table-hover".
		buffer.append(this.striped ? " table-striped" : "").append(this.bordered ? " table-bordered" : "").append(this.hover ? " table-hover" : "")
				.append(this.condensed ? " table-condensed" : "").append("\"");

		if (this.style != null) {
			buffer.append(" style=\"").append(this.style).append("\"");
		}

		if (this.width != null) {
			buffer.append(" width=\"").append(this.width).append("\"");
		}

		buffer.append(">");
	}

	private void closeDataTable(StringBuffer buffer) {
		buffer.append("</table>");
	}

	private void openDataTableBody(StringBuffer buffer) {
		buffer.append("<tbody>");
	}

	private void closeDataTableBody(StringBuffer buffer) {
		buffer.append("</tbody>");
	}

	private void printDataTableHeader(StringBuffer buffer) {
		buffer.append("<thead>");

		// The filter row, when present, comes before the main header row, each with one cell per
		// registered column.
		if (this.hasColumnFilters) {
			openDataTableRow(buffer);
			for (DataTableColumn column : columns) {
				column.printHeaderFilter(buffer);
			}
			closeDataTableRow(buffer);
		}

		openDataTableRow(buffer);
		for (DataTableColumn column : columns) {
			column.printHeader(buffer);
		}
		closeDataTableRow(buffer);

		buffer.append("</thead>");
	}

	private void closeDataTableRow(StringBuffer buffer) {
		buffer.append("</tr>");
	}

	private void openDataTableRow(StringBuffer buffer) {
		buffer.append("<tr>");
	}

	private void openDataTableRow(StringBuffer buffer, Object current) {
		
		buffer.append("<tr");
		
		Object rowIdObject = PropertyUtil.getProperty(current, rowId);
		
		if(rowIdObject != null) {
			String currentRowId = String.valueOf(rowIdObject);
			
			if(currentRowId != null) {
				// For an item whose rowId property is 42 this writes id="row_42"; a blank value
				// writes no id.
				buffer.append(StringUtils.hasText(currentRowId)?" id=\"row_"+currentRowId+"\"":"");				
			}
		}
		
		
		if(this.dataAttr != null && this.dataAttr.length>0) {
			for (int i = 0; i < this.dataAttr.length; i++) {
				String attr = dataAttr[i];
				
				Object value = PropertyUtil.getProperty(current, attr);
				
				if(value!=null) {
					// The property name is split before each uppercase letter and lowercased, so
					// userName with value Ann gives data-user-name="Ann".
					buffer.append(" data-".concat(String.join("-", 
							Arrays.stream(attr.split("(?=\\p{Lu})")).map(String::toLowerCase).toArray(String[]::new))).concat("=").concat("\"").concat(escape(String.valueOf(value)).concat("\"")));
				}				
			}
		}
		
		buffer.append(">");
	}
	
	/**
	 * Replaces every double quote in the value with the text &#x0022, so no literal double quote
	 * ends up inside the attribute.
	 */
	private String escape(String value) {
		String escaped = value;
		escaped = escaped.replace("\"", "&#x0022");
		return escaped;
	}

	private void recycle(PageContext pageContext) {
		// The attributes are removed under the current names before var and statusVar are reset to
		// their defaults; reversing the order would leave attributes stored under custom names in
		// the page.
		pageContext.removeAttribute(this.var);
		pageContext.removeAttribute(this.statusVar);
		this.columns = new ArrayList<>();
		this.rowBuffer = new StringBuilder();
		this.configuring = true;
		this.hasColumnFilters = false;
		this.items = null;
		this.var = DEFAULT_VAR;
		this.statusVar = DEFAULT_STATUS_VAR;
		this.id = null;
		this.striped = true;
		this.bordered = true;
		this.hover = true;
		this.condensed = false;
		this.width = null;
		this.cssClass = null;
		this.style = null;
	}

}
