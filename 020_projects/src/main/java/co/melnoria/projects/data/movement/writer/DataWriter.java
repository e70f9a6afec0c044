/*
 * Contract for writing exported records one per line and counting records per data type. The
 * Spring NOT_SUPPORTED setting makes its methods run without a transaction, suspending any current
 * one.
 */
package co.melnoria.projects.data.movement.writer;

import co.melnoria.projects.data.movement.DataType;

import java.io.IOException;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.NOT_SUPPORTED)
public interface DataWriter {

	public static final byte[] LINE_SEPARATOR = System.getProperty("line.separator").getBytes();

	Map<DataType, Integer> getCounters();

	void setDataType(DataType dataType);

	void serialize(Object objectData) throws IOException;

	void newLine() throws IOException;
}
