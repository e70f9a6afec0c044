package co.melnoria.components.xparser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.ibatis.builder.BuilderException;
import org.w3c.dom.Document;

/**
 * XPath queries over an XML document (MyBatis's parser) whose nodes can be changed, copied and written back.
 *
 * @see org.apache.ibatis.parsing.XPathParser
 */
public class XPathParser {

	private final Document document;
	private final org.apache.ibatis.parsing.XPathParser parser;

	/**
	 * Parses the document (no validation).
	 */
	public XPathParser(Reader reader) {
		org.apache.ibatis.parsing.XPathParser readParser = new org.apache.ibatis.parsing.XPathParser(reader);
		this.document = (Document) readParser.evalNode("/").getNode();
		this.parser = readParser;
	}

	private XPathParser(Document document) {
		this.document = document;
		this.parser = new org.apache.ibatis.parsing.XPathParser(document);
	}

	public XNode evalNode(String expression) {
		return XNode.wrap(parser.evalNode(expression));
	}

	public List<XNode> evalNodes(String expression) {
		return parser.evalNodes(expression).stream().map(XNode::wrap).collect(Collectors.toList());
	}

	public String evalString(String expression) {
		return parser.evalString(expression);
	}

	public Double evalDouble(String expression) {
		return parser.evalDouble(expression);
	}

	/**
	 * @return a parser over a deep copy of the document, to change it without changing this one
	 */
	@Override
	public XPathParser clone() {
		return new XPathParser((Document) document.cloneNode(true));
	}

	/**
	 * @return the document as XML (UTF-8)
	 */
	public InputStream getInputStream() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeTo(bytes);
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	/**
	 * Writes the document as XML (UTF-8); the stream is not closed.
	 */
	public void writeTo(OutputStream output) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(output));
		} catch (TransformerException x) {
			throw new BuilderException("Error writing the XML document", x);
		}
	}
}
