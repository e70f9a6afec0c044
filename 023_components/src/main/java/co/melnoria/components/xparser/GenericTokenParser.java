package co.melnoria.components.xparser;

/**
 * Replaces each <code>open content close</code> token of a text with what the handler makes of the content.
 *
 * @see org.apache.ibatis.parsing.GenericTokenParser
 */
public class GenericTokenParser extends org.apache.ibatis.parsing.GenericTokenParser {

	public GenericTokenParser(String openToken, String closeToken, TokenHandler handler) {
		super(openToken, closeToken, handler);
	}
}
