package co.melnoria.e57.io;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

public final class ChannelInts {

    /***
     * Reads a big-endian int at the current position of the channel.
     */
    public final static int readInt(final SeekableByteChannel in) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        while (buffer.hasRemaining()) {
            if (in.read(buffer) < 0) {
                throw new EOFException("End of file at position " + in.position());
            }
        }
        buffer.flip();
        return buffer.getInt();
    }
}
