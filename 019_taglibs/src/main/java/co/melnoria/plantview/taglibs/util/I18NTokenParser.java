/*
 * Replaces each "i18n{key}" token in a string with the message that MessageSourceProvider's holder
 * returns for that key. A new GenericTokenParser is built on every call and shares one stateless
 * handler.
 */
package co.melnoria.plantview.taglibs.util;

import co.melnoria.components.i18n.MessageSourceProvider;
import co.melnoria.components.xparser.GenericTokenParser;
import co.melnoria.components.xparser.TokenHandler;

public class I18NTokenParser {
    public final static String openToken = "i18n{";
    public final static String closeToken = "}";

    private static class I18NTokenHandler implements TokenHandler {
        public String handleToken(String content) {
            return MessageSourceProvider.MessageSourceHolder.getMessage(content);
        }
    }

    public final static TokenHandler handler = new I18NTokenHandler();

    public static String parse(String string) {
        GenericTokenParser parser = new GenericTokenParser(openToken, closeToken, handler);

        return parser.parse(string);
    }
}
