package co.melnoria.components.jdbc.ibatis;

import java.util.Map;
import java.util.Objects;

/**
 * Reads the rows MyBatis returns as maps.
 */
public final class ResultObjectMapUtils {

	/**
	 * @return the column value as text, <code>null</code> when it is null or absent
	 */
	public static String getString(Map<String, Object> row, String column) {
		return Objects.toString(row.get(column), null);
	}

	private ResultObjectMapUtils() {
	}
}
