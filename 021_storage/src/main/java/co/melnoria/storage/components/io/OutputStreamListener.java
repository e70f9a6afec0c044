/*
 * Output-side twin of InputStreamListener: wraps an output stream and forwards each progress
 * report from the ProgressOutputStream callback to an optional StreamAdapter, created through
 * build or the constructor.
 */
package co.melnoria.storage.components.io;

import co.melnoria.storage.components.entries.StreamAdapter;

import java.io.OutputStream;

public class OutputStreamListener extends ProgressOutputStream {

    private StreamAdapter streamAdapter;

    public static OutputStreamListener build(OutputStream outputStream, StreamAdapter streamAdapter) {
        return new OutputStreamListener(outputStream, streamAdapter);
    }

    public OutputStreamListener(OutputStream outputStream, StreamAdapter streamAdapter) {
        super(outputStream);
        this.streamAdapter = streamAdapter;
    }

    @Override
    public void bytesTransferred(long totalBytesTransferred, long bytesTransferred) {
        // With a null adapter, progress is silently dropped; otherwise the per-call count is
        // narrowed to int while the total stays a long.
        if (streamAdapter != null) {
            streamAdapter.bytesTransferred(totalBytesTransferred, (int) bytesTransferred);
        }
    }

}
