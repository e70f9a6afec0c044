package co.melnoria.storage.components.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link InputStream} reporting the bytes read through {@link #bytesTransferred(long, long)}.
 * 
 */
public abstract class ProgressInputStream extends FilterInputStream {

	private long totalBytesTransferred = 0;

	public ProgressInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			count(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			count(n);
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		if (skipped > 0) {
			count(skipped);
		}
		return skipped;
	}

	private void count(long bytes) {
		totalBytesTransferred += bytes;
		bytesTransferred(totalBytesTransferred, bytes);
	}

	/**
	 * Called after each read
	 * 
	 * @param totalBytesTransferred bytes read since the stream was opened
	 * @param bytesTransferred bytes of the last read
	 */
	public abstract void bytesTransferred(long totalBytesTransferred, long bytesTransferred);

}
