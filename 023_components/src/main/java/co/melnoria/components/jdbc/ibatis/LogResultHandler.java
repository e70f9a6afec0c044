/*
 * Logs every row MyBatis hands over, one line each, as the query streams its results.
 */
package co.melnoria.components.jdbc.ibatis;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each row of a query.
 */
public class LogResultHandler implements ResultHandler<Object> {

	private static final Logger logger = LoggerFactory.getLogger(LogResultHandler.class);

	@Override
	public void handleResult(ResultContext<? extends Object> context) {
		// The result count is the running number of this row, so each line is numbered.
		logger.info("#{} {}", context.getResultCount(), context.getResultObject());
	}
}
