/*
 * Checks that a cloned parser can be edited on its own and written back out: the removal and the
 * attribute change made on the copy show up when its stream is parsed again, and the source parser
 * is left unchanged.
 */
package co.melnoria.components.xparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XPathParserTest {

	@Test
	void changesACopyAndWritesItBack() {
		XPathParser root = new XPathParser(new StringReader("<p><s id=\"1\" v=\"a\"/><s id=\"2\" v=\"b\"/></p>"));
		XPathParser copy = root.clone();

		copy.evalNodes("/p/s").stream().filter(n -> "2".equals(n.getStringAttribute("id"))).forEach(XNode::remove);
		copy.evalNode("/p/s[@id='1']").setAttribute("v", "changed");

		XPathParser written = new XPathParser(new InputStreamReader(copy.getInputStream(), StandardCharsets.UTF_8));
		assertEquals(1, written.evalNodes("/p/s").size());
		assertEquals("changed", written.evalString("/p/s/@v"));
		assertNull(written.evalNode("/p/s[@id='2']"));
		// The root still holds both elements, so the edits made on the copy did not reach it.
		assertEquals(2, root.evalNodes("/p/s").size());
		assertEquals("a", root.evalNode("/p/s[@id='1']").getStringAttribute("v"));
	}
}
