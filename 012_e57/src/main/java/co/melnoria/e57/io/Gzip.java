/*
 * Inflates a whole gzip byte array in memory, copying 1024-byte chunks from the commons-compress
 * stream, and wraps the result as DecodedBytes.
 */
package co.melnoria.e57.io;

import co.melnoria.e57.io.buffer.DecodedBytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import lombok.SneakyThrows;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public final class Gzip 
{

    @SneakyThrows
    public final static DecodedBytes decompress(byte[] buffer) {
        byte[] tmp = new byte[1024];
        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int readBytes;
        try ( GzipCompressorInputStream gzipIn = new GzipCompressorInputStream(in)) {
            // The loop stops when read reports end of input; try-with-resources closes the gzip
            // stream.
            while ((readBytes = gzipIn.read(tmp)) > 0) {
                out.write(tmp, 0, readBytes);
            }
        }
        return new DecodedBytes(out.toByteArray());
    }
}
