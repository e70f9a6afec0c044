package co.melnoria.components.jdbc.ibatis;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the rows of a query as a text table (column names, then one line a row) to log it at once.
 * <br>
 * A map row holds no key for a null column, so the columns are the keys of all rows and a missing one prints null.
 */
public class QueryManagementFacility implements ResultHandler<Object> {

	private static final Logger logger = LoggerFactory.getLogger(QueryManagementFacility.class);

	private final String query;
	private final Set<Object> columns = new LinkedHashSet<>();
	private final List<Object> rows = new ArrayList<>();

	public QueryManagementFacility(String query) {
		this.query = query;
	}

	@Override
	public void handleResult(ResultContext<? extends Object> context) {
		Object row = context.getResultObject();
		if (row instanceof Map) {
			columns.addAll(((Map<?, ?>) row).keySet());
		}
		rows.add(row);
	}

	/**
	 * Logs the query, its rows and their count.
	 */
	public void logBuffer() {
		StringBuilder buffer = new StringBuilder();
		if (!columns.isEmpty()) {
			buffer.append(String.join(" | ", columns.stream().map(String::valueOf).toArray(String[]::new))).append('\n');
		}
		for (Object row : rows) {
			buffer.append(row instanceof Map ? String.join(" | ", columns.stream().map(((Map<?, ?>) row)::get).map(String::valueOf).toArray(String[]::new)) : row).append('\n');
		}
		logger.info("{}\n{}{} row(s)", query, buffer, rows.size());
	}
}
