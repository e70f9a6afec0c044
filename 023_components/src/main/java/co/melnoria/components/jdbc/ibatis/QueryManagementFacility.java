package co.melnoria.components.jdbc.ibatis;

import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the rows of a query as a text table (column names, then one line a row) to log it at once.
 */
public class QueryManagementFacility implements ResultHandler<Object> {

	private static final Logger logger = LoggerFactory.getLogger(QueryManagementFacility.class);

	private final String query;
	private final StringBuilder buffer = new StringBuilder();
	private int rows;

	public QueryManagementFacility(String query) {
		this.query = query;
	}

	@Override
	public void handleResult(ResultContext<? extends Object> context) {
		Object row = context.getResultObject();
		if (row instanceof Map) {
			Map<?, ?> columns = (Map<?, ?>) row;
			if (rows == 0) {
				buffer.append(String.join(" | ", columns.keySet().stream().map(String::valueOf).toArray(String[]::new))).append('\n');
			}
			buffer.append(String.join(" | ", columns.values().stream().map(String::valueOf).toArray(String[]::new))).append('\n');
		} else {
			buffer.append(row).append('\n');
		}
		rows++;
	}

	/**
	 * Logs the query, its rows and their count.
	 */
	public void logBuffer() {
		logger.info("{}\n{}{} row(s)", query, buffer, rows);
	}
}
