package co.melnoria.components.xparser;

/**
 * Replaces the content of a token found by {@link GenericTokenParser}.
 *
 * @see org.apache.ibatis.parsing.TokenHandler
 */
public interface TokenHandler extends org.apache.ibatis.parsing.TokenHandler {
}
