/*
 * Declares one column of an enclosing DataTableTag, whose body is invoked once to configure and
 * then once per item. While the parent reports isConfiguring, the tag registers its
 * DataTableColumn so the table can print header cells. Afterwards each invocation builds a td with
 * the evaluated body and hands it to the parent's row buffer through write. Hidden columns, and
 * columns whose evaluator rejects the current request, are skipped in both passes, which keeps
 * header and cells aligned. Every attribute setter writes straight into the single DataTableColumn
 * owned by the tag.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.datatables;

import co.melnoria.plantview.taglibs.security.Evaluator;
import co.melnoria.plantview.taglibs.security.ExpressionParser;
import co.melnoria.plantview.taglibs.util.I18NTokenParser;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DataTableColumnTag extends SimpleTagSupport {

	/**
	 * Column settings shared between the tag and the parent table; the table keeps the very object
	 * added in the configuring phase and calls its print methods when writing the header.
	 */
	public static class DataTableColumn {

		private String header;

		private String icon;

		private String iconColor;

		private String cellStyle;

		private String headStyle;

		private String cellClass;

		private String headClass;

		private String order;

		private String search;

		private boolean sortable = true;

		private boolean searchable = true;

		private boolean hidden = false;

		/**
		 * When set, decides per request whether the column is shown; when null the column is shown
		 * unless hidden.
		 */
		private Evaluator evaluator;
		
		private String filter;

		/**
		 * @return the header
		 */
		public String getHeader() {
			return header;
		}

		/**
		 * Whitespace-only text counts as no filter; the table uses this to decide whether to print
		 * a filter row at all.
		 */
		public boolean hasFilter() {
			return filter != null && filter.trim().length() > 0;
		}
		/**
		 * @return the icon
		 */
		public String getIcon() {
			return icon;
		}

		/**
		 * @return the iconColor
		 */
		public String getIconColor() {
			return iconColor;
		}

		/**
		 * @return the cellStyle
		 */
		public String getCellStyle() {
			return cellStyle;
		}

		/**
		 * @return the headStyle
		 */
		public String getHeadStyle() {
			return headStyle;
		}

		/**
		 * @return the headClass
		 */
		public String getHeadClass() {
			return headClass;
		}

		/**
		 * @return the cellClass
		 */
		public String getCellClass() {
			return cellClass;
		}

		/**
		 * @return the order
		 */
		public String getOrder() {
			return order;
		}

		/**
		 * @return the search
		 */
		public String getSearch() {
			return search;
		}

		/**
		 * @return the sortable
		 */
		public Boolean getSortable() {
			return sortable;
		}

		/**
		 * @return the searchable
		 */
		public Boolean getSearchable() {
			return searchable;
		}

		/**
		 * @return the hidden
		 */
		public Boolean getHidden() {
			return hidden;
		}

		/**
		 * @return the evaluator
		 */
		public Evaluator getEvaluator() {
			return evaluator;
		}

		/**
		 * @param evaluator the evaluator to set
		 */
		public void setEvaluator(Evaluator evaluator) {
			this.evaluator = evaluator;
		}

		/**
		 * Appends one header cell. Example: sortable false, searchable true, headClass null gives
		 * <th class=" dt-no-sortable">, the class list starting with a space because the absent
		 * headClass becomes an empty string.
		 */
		public void printHeader(StringBuffer buffer) {

			buffer.append("<th");

			if (this.headStyle != null) {
				buffer.append(" style=\"").append(this.headStyle).append("\"");
			}

			// The class attribute is written only when it has content: a custom class or at least
			// one disabled feature.
			if (!this.sortable || !this.searchable || this.headClass != null) {
				buffer.append(" class=\"").append(this.headClass != null ? this.headClass : "");
				buffer.append(this.sortable ? "" : " dt-no-sortable");
				buffer.append(this.searchable ? "" : " dt-no-searchable").append("\"");
			}

			buffer.append(">");

			if (this.icon != null) {
				// The icon name fills the first %s of DEFAULT_HTML_ICON and the color fills the
				// second, which is empty when no color is set; a space separates the icon from the
				// header text.
				buffer.append(String.format(DEFAULT_HTML_ICON, this.icon, this.iconColor == null ? "" : "txt-color-" + this.iconColor)).append(" ");
			}

			if (this.header != null) {
				buffer.append(this.header);
			} else {
				buffer.append("&nbsp;");
			}

			buffer.append("</th>");
		}

		/**
		 * Appends the cell for the filter row above the header: it always carries the hasinput
		 * class, with headClass added after a space, and the filter markup is copied in unchanged.
		 * Only emptiness is checked here, so a whitespace-only filter is written as is when
		 * another column causes the row to print.
		 */
		public void printHeaderFilter(StringBuffer buffer) {

			buffer.append("<th");

			if (this.headStyle != null) {
				buffer.append(" style=\"").append(this.headStyle).append("\"");
			}

			buffer.append(" class=\"hasinput").append(this.headClass != null ? " " + this.headClass : "").append("\"");

			buffer.append(">");

			if (this.filter != null && !this.filter.isEmpty()) {
				buffer.append(this.filter);
			} else {
				buffer.append("&nbsp;");
			}

			buffer.append("</th>");

		}

		@Override
		public String toString() {
			return "DataTableColumn [" + (header != null ? "header=" + header + ", " : "") + (filter != null ? "filter=" + filter + ", " : "") + (icon != null ? "icon=" + icon + ", " : "")
					+ (iconColor != null ? "iconColor=" + iconColor + ", " : "") + (cellStyle != null ? "cellStyle=" + cellStyle + ", " : "")
					+ (headStyle != null ? "headStyle=" + headStyle + ", " : "") + (cellClass != null ? "cellClass=" + cellClass + ", " : "")
					+ (headClass != null ? "headClass=" + headClass + ", " : "") + (order != null ? "order=" + order + ", " : "") + "sortable=" + sortable + ", searchable=" + searchable
					+ ", , hidden=" + hidden + (evaluator != null ? "evaluator=" + evaluator : "") + "]";
		}

	}

	public static final String DEFAULT_HTML_ICON = "<i class=\"fa fa-fw fa-%s text-muted %shidden-md hidden-sm hidden-xs\"></i>";

	/**
	 * The single column object of this tag; setters fill it, and doTag either hands it to the
	 * parent or reads it to print a cell.
	 */
	private DataTableColumn dataTableColumn = new DataTableColumn();

	public void setHeader(String header) {
		// The header text is run through I18NTokenParser.parse once, when the attribute is set,
		// and printHeader writes the result as is.
		this.dataTableColumn.header = I18NTokenParser.parse(header);
	}

	public void setFilter(String filter) {
		this.dataTableColumn.filter = filter;
	}

	public void setIcon(String icon) {
		this.dataTableColumn.icon = icon;
	}

	public void setIconColor(String iconColor) {
		this.dataTableColumn.iconColor = iconColor;
	}

	public void setHeadStyle(String style) {
		this.dataTableColumn.headStyle = style;
	}

	public void setCellStyle(String style) {
		this.dataTableColumn.cellStyle = style;
	}

	public void setHeadClass(String headClass) {
		this.dataTableColumn.headClass = headClass;
	}

	public void setCellClass(String cellClass) {
		this.dataTableColumn.cellClass = cellClass;
	}

	public void setOrder(String order) {
		this.dataTableColumn.order = order;
	}

	public void setSearch(String search) {
		this.dataTableColumn.search = search;
	}

	public void setSortable(boolean sortable) {
		this.dataTableColumn.sortable = sortable;
	}

	public void setSearchable(boolean searchable) {
		this.dataTableColumn.searchable = searchable;
	}

	public void setHidden(boolean hidden) {
		this.dataTableColumn.hidden = hidden;
	}

	public void setAuthorize(String expression) {
		// The expression is parsed once here; isPrintable evaluates the result against the request
		// at each doTag call.
		this.dataTableColumn.evaluator = ExpressionParser.parse(expression);
	}

	@Override
	public void doTag() throws JspException, IOException {

		DataTableTag parent = (DataTableTag) findAncestorWithClass(this, DataTableTag.class);
		if (parent == null) {
			throw new JspTagException("The 'dt_column' is not enclosed by a 'datatable' tag");
		}

		JspFragment body = getJspBody();

		// if we are on the configuring phase, we store the value for after.
		if (parent.isConfiguring() && isPrintable()) {
			// In the configuring phase the column is only registered and no cell is written; a
			// column that is not printable is neither registered nor rendered, so it gets no
			// header and no cells.
			parent.addColumn(this.dataTableColumn);
		} else if (isPrintable()) {

			// A new writer per cell, so the opening td is appended first and the body's output
			// follows it in the same buffer.
			StringWriter evalBody = new StringWriter();
			StringBuffer buffer = evalBody.getBuffer();

			buffer.append("<td");

			if (this.dataTableColumn.cellClass != null) {
				buffer.append(" class=\"").append(this.dataTableColumn.cellClass).append("\"");
			}

			if (this.dataTableColumn.cellStyle != null) {
				buffer.append(" style=\"").append(this.dataTableColumn.cellStyle).append("\"");
			}

			// data-order is written only for sortable columns with an order value; a blank order
			// such as "  " becomes data-order="". The data-search attribute below follows the same
			// rule for searchable columns.
			if (this.dataTableColumn.sortable && this.dataTableColumn.order != null) {
				buffer.append(" data-order=\"").append(this.dataTableColumn.order.trim().isEmpty() ? "" : this.dataTableColumn.order).append("\"");
			}

			if (this.dataTableColumn.searchable && this.dataTableColumn.search != null) {
				buffer.append(" data-search=\"").append(this.dataTableColumn.search.trim().isEmpty() ? "" : this.dataTableColumn.search).append("\"");
			}

			buffer.append(">"); // close the opening cell tag

			// Without a body the cell is still written, empty, so the row keeps one cell per
			// printed column.
			if (body != null) {
				body.invoke(evalBody);
			}

			buffer.append("</td>");

			// hand the cell to the enclosing table's row buffer
			parent.write(buffer);
		}
	}

	/**
	 * Hidden wins over the evaluator: a hidden column is never printed, whatever the expression
	 * gives.
	 */
	private boolean isPrintable() {

		if (this.dataTableColumn.hidden) {
			return false;
		}

		if (this.dataTableColumn.getEvaluator() == null) {
			return true;
		}

		// The JSP context is cast to PageContext to reach the current HttpServletRequest for the
		// evaluator.
		return this.dataTableColumn.getEvaluator().evaluate((HttpServletRequest) ((PageContext) this.getJspContext()).getRequest());
	}
}
