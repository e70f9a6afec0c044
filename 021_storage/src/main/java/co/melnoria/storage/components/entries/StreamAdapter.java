package co.melnoria.storage.components.entries;

/**
 * Base class to perform operation and receive status update during any transfer data.
 * <p/>
 * This class will calculate also bytes {@link #getBytesTransferred()} completed and it will
 * be possible to restart a transfer using {@link #restartOffset(long)}
 * 
 *
 */
public abstract class StreamAdapter {

	/**
	 * Defaults to 0. FTPStorageManager.retrieveFile returns this value rather than a byte count,
	 * so it stays 0 unless something sets it.
	 */
	protected long streamSize;
	
	
	public void setStreamSize(long streamSize) {
		this.streamSize = streamSize;
	}
	
	public long getStreamSize() {
		return streamSize;
	}
	
	/**
	 * How many bytes has been transfered
	 * 
	 * @return
	 */
	public abstract long getBytesTransferred();

	/**
	 * Used to restart an aborted transfer, when supported
	 * by the storage manager.
	 * 
	 * @param offset
	 */
	public abstract void restartOffset(long offset);

	/**
	 * Update bytes transfered
	 * 
	 * @param totalBytesTransferred
	 * @param bytesTransferred
	 */
	public abstract void bytesTransferred(long totalBytesTransferred, int bytesTransferred);
}
