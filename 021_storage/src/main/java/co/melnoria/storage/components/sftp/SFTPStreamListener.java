/*
 * Adapts JSch transfer progress callbacks to a StreamAdapter, keeping a running byte total across
 * count calls for one transfer.
 */
package co.melnoria.storage.components.sftp;

import co.melnoria.storage.components.entries.StreamAdapter;

import com.jcraft.jsch.SftpProgressMonitor;

public class SFTPStreamListener implements SftpProgressMonitor {

    private StreamAdapter streamAdapter;
    private long totalBytesTransferred = 0;

    public static SFTPStreamListener build(StreamAdapter streamAdapter) {
        // A null adapter yields no monitor at all, so count never has to check the adapter for
        // null.
        return streamAdapter != null ? new SFTPStreamListener(streamAdapter) : null;
    }

    public SFTPStreamListener(StreamAdapter streamAdapter) {
        this.streamAdapter = streamAdapter;
    }

    @Override
    public void init(int op, String src, String dest, long max) {
    }

    @Override
    public boolean count(long count) {
        totalBytesTransferred += count;
        // count receives only the bytes of the latest chunk, so the accumulated total is passed
        // along with it. Returning true tells JSch to continue rather than cancel the transfer.
        streamAdapter.bytesTransferred(totalBytesTransferred, (int) count);
        return true;
    }

    @Override
    public void end() {
    }

}
