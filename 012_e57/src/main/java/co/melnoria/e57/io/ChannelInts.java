package co.melnoria.e57.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

import org.apache.commons.compress.utils.IOUtils;

public final class ChannelInts {

    /***
     * Reads a big-endian int at the current position of the channel.
     */
    public final static int readInt(final SeekableByteChannel in) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        IOUtils.readFully(in, buffer);
        return buffer.getInt(0);
    }
}
