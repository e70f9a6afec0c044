/*
 * Wraps an input stream so that each progress report arriving through the inherited
 * bytesTransferred callback is forwarded to an optional StreamAdapter; build is a static shortcut
 * for the constructor.
 */
package co.melnoria.storage.components.io;

import co.melnoria.storage.components.entries.StreamAdapter;

import java.io.InputStream;

public class InputStreamListener extends ProgressInputStream {

    private StreamAdapter streamAdapter;

    public static InputStreamListener build(InputStream inputStream, StreamAdapter streamAdapter) {
        return new InputStreamListener(inputStream, streamAdapter);
    }

    public InputStreamListener(InputStream inputStream, StreamAdapter streamAdapter) {
        super(inputStream);
        this.streamAdapter = streamAdapter;
    }

    @Override
    public void bytesTransferred(long totalBytesTransferred, long bytesTransferred) {
        if (streamAdapter != null) {
            // The running total stays a long, while the per-call count is narrowed to int for the
            // adapter.
            streamAdapter.bytesTransferred(totalBytesTransferred, (int) bytesTransferred);
        }
    }

}
