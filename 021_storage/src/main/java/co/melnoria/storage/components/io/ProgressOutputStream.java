package co.melnoria.storage.components.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link OutputStream} reporting the bytes written through {@link #bytesTransferred(long, long)}.
 * 
 */
public abstract class ProgressOutputStream extends FilterOutputStream {

	private long totalBytesTransferred = 0;

	public ProgressOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		count(1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		count(len);
	}

	private void count(long bytes) {
		totalBytesTransferred += bytes;
		bytesTransferred(totalBytesTransferred, bytes);
	}

	/**
	 * Called after each write
	 * 
	 * @param totalBytesTransferred bytes written since the stream was opened
	 * @param bytesTransferred bytes of the last write
	 */
	public abstract void bytesTransferred(long totalBytesTransferred, long bytesTransferred);

}
