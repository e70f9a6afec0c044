/*
 * Wraps a WritableByteChannel and passes writes straight through. Each write that moves bytes is
 * reported to a WriteEventListener with the running total and that write's size. isOpen and close
 * go directly to the delegate.
 */
package co.melnoria.plantview.local.components.recapconverter.io.copy;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class WritableByteChannelProgressionAware implements WritableByteChannel
{
	/**
	 * Running total over every write through this wrapper; it is never reset.
	 */
	private long			    progress;
	private WritableByteChannel	delegate;
	private WriteEventListener	writeEventListener;

	public WritableByteChannelProgressionAware(WritableByteChannel delegate, WriteEventListener writeEventListener)
	{
		super();
		this.delegate = delegate;
		this.writeEventListener = writeEventListener;
	}

	@Override
	public boolean isOpen()
	{
		return delegate.isOpen();
	}

	@Override
	public void close() throws IOException
	{
		delegate.close();
	}

	@Override
	public int write(ByteBuffer dst) throws IOException
	{
		int written;
		// Writes that move no bytes are not reported.
		if ((written = delegate.write(dst)) > 0)
		{
			progress += written;
			
			writeEventListener.onProgress(progress, written);
		}
		return written;
	}
}
