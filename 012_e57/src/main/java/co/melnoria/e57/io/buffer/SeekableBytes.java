package co.melnoria.e57.io.buffer;

import java.nio.channels.SeekableByteChannel;

/***
 * Bytes read by position, as a channel.
 */
public interface SeekableBytes extends SeekableByteChannel {
}
