/*
 * MyBatis result handler that passes each fetched row to the data writer as it arrives. It
 * rethrows the writer's IOException as a RuntimeException, since handleResult cannot throw checked
 * exceptions.
 */
package co.melnoria.projects.data.movement.writer;

import java.io.IOException;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

public class WriterResultHandler implements ResultHandler<Object> {

	private DataWriter dataWriter;

	public WriterResultHandler(DataWriter dataWriter) {
		this.dataWriter = dataWriter;
	}

	public void handleResult(ResultContext<? extends Object> context) {
		try {
			this.dataWriter.serialize(context.getResultObject());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
