package co.melnoria.components.string;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Comparators of texts.
 */
public final class StringComparators {

	private static final Comparator<String> NATURAL = Comparator.nullsFirst(StringComparators::compareNatural);

	/**
	 * Natural order: runs of digits compare by their number (<code>img2 &lt; img10</code>), the rest
	 * character by character; <code>null</code> first.
	 */
	public static Comparator<String> getNaturalComparator() {
		return NATURAL;
	}

	private static int compareNatural(String a, String b) {
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int endA = endOfDigits(a, i);
				int endB = endOfDigits(b, j);
				int compare = new BigInteger(a.substring(i, endA)).compareTo(new BigInteger(b.substring(j, endB)));
				if (compare != 0) {
					return compare;
				}
				i = endA;
				j = endB;
			} else {
				if (ca != cb) {
					return Character.compare(ca, cb);
				}
				i++;
				j++;
			}
		}
		int compare = Integer.compare(a.length() - i, b.length() - j);
		// equal by value ("a01" and "a1"): keep an order all the same
		return compare != 0 ? compare : a.compareTo(b);
	}

	private static int endOfDigits(String s, int start) {
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end;
	}

	private StringComparators() {
	}
}
