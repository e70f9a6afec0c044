package co.melnoria.storage.components.ftp;

import co.melnoria.storage.components.entries.StreamAdapter;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * Forwards the progress of a FTP transfer to a {@link StreamAdapter}.
 * <p/>
 * The stream size is the one given by the server or, when unknown, the bytes transferred so far.
 * 
 */
public class FTPStreamListener implements CopyStreamListener {

	private StreamAdapter streamAdapter;

	public static FTPStreamListener build(StreamAdapter streamAdapter) {
		return streamAdapter != null ? new FTPStreamListener(streamAdapter) : null;
	}

	public FTPStreamListener(StreamAdapter streamAdapter) {
		this.streamAdapter = streamAdapter;
	}

	@Override
	public void bytesTransferred(CopyStreamEvent event) {
		bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
	}

	@Override
	public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
		streamAdapter.setStreamSize(streamSize != CopyStreamEvent.UNKNOWN_STREAM_SIZE ? streamSize : totalBytesTransferred);
		streamAdapter.bytesTransferred(totalBytesTransferred, bytesTransferred);
	}

}
