package co.melnoria.components.xparser;

import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node found by {@link XPathParser}: MyBatis's read API plus changes of the document.
 *
 * @see org.apache.ibatis.parsing.XNode
 */
public class XNode {

	private final org.apache.ibatis.parsing.XNode node;

	private XNode(org.apache.ibatis.parsing.XNode node) {
		this.node = node;
	}

	static XNode wrap(org.apache.ibatis.parsing.XNode node) {
		return node == null ? null : new XNode(node);
	}

	public XNode evalNode(String expression) {
		return wrap(node.evalNode(expression));
	}

	public List<XNode> getChildren() {
		return node.getChildren().stream().map(XNode::wrap).collect(Collectors.toList());
	}

	public String getName() {
		return node.getName();
	}

	public String getStringAttribute(String name) {
		return node.getStringAttribute(name);
	}

	public Double getDoubleAttribute(String name) {
		return node.getDoubleAttribute(name);
	}

	public String getStringBody() {
		return node.getStringBody();
	}

	/**
	 * Sets an attribute in the document (the values read by this node stay as they were when it was found).
	 */
	public void setAttribute(String name, String value) {
		((Element) node.getNode()).setAttribute(name, value);
	}

	/**
	 * Removes the node from the document.
	 */
	public void remove() {
		Node domNode = node.getNode();
		domNode.getParentNode().removeChild(domNode);
	}
}
