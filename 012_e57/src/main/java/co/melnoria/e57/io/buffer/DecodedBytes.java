/*
 * In-memory seekable channel over a byte array, usable wherever SeekableBytes is expected.
 */
package co.melnoria.e57.io.buffer;

import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

/***
 * Decompressed bytes held in memory.
 */
public final class DecodedBytes extends SeekableInMemoryByteChannel implements SeekableBytes {

    public DecodedBytes(byte[] data) {
        super(data);
    }
}
