package co.melnoria.components.structure;

/**
 * An immutable pair, the commons-lang3 one under this package's name.
 *
 * @see org.apache.commons.lang3.tuple.ImmutablePair
 */
public class Pair<L, R> extends org.apache.commons.lang3.tuple.ImmutablePair<L, R> {

	private static final long serialVersionUID = 1L;

	public Pair(L left, R right) {
		super(left, right);
	}

	public static <L, R> Pair<L, R> of(L left, R right) {
		return new Pair<>(left, right);
	}
}
