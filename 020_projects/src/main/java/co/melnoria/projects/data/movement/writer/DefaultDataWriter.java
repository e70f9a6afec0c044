/*
 * Writes each record to the stream as Jackson JSON, prefixed by the current data type's name and
 * "=", and ends it with the platform line separator. It also counts records per data type.
 */
package co.melnoria.projects.data.movement.writer;

import co.melnoria.projects.data.movement.DataType;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DefaultDataWriter implements DataWriter {

	private OutputStream outputSream;
	private ObjectMapper mapper;
	private DataType dataType;
	private Map<DataType, Integer> counters = new HashMap<>();

	public DefaultDataWriter(OutputStream outputSream, ObjectMapper mapper) {
		this.outputSream = outputSream;
		this.mapper = mapper;
	}

	@Override
	public Map<DataType, Integer> getCounters() {
		return this.counters;
	}

	@Override
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public void serialize(Object objectData) throws IOException {
		// With no data type set, the record is written bare and not counted. For example, after
		// setDataType(PROJECTS), two calls write two "PROJECTS=..." lines and set the PROJECTS
		// count to 2.
		if (this.dataType != null) {
			counters.merge(this.dataType, 1, Integer::sum);
			this.outputSream.write(dataType.name().concat("=").getBytes("UTF-8"));
		}
		this.outputSream.write(mapper.writeValueAsBytes(objectData));
		newLine();
	}

	@Override
	public void newLine() throws IOException {
		this.outputSream.write(LINE_SEPARATOR);
	}

}
