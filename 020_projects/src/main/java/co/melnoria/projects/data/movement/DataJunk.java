/*
 * Holds one discarded import record: its type, the raw data and the reason. The fields have no
 * setters and are filled only through newJunk.
 */
package co.melnoria.projects.data.movement;

/**
 * A record of an import that was discarded, with the reason.
 */
public class DataJunk {

	private DataType dataType;
	private Object data;
	private String message;

	public DataType getDataType() {
		return dataType;
	}

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The only way to set the fields; any argument may be null and is stored as given.
	 */
	public static DataJunk newJunk(DataType dataType, Object data, String message) {
		DataJunk junk = new DataJunk();
		junk.dataType = dataType;
		junk.data = data;
		junk.message = message;
		return junk;
	}

	@Override
	public String toString() {
		// The data comes last because it may print long.
		return "DataJunk [dataType=" + dataType + ", message=" + message + ", data=" + data + "]";
	}
}
