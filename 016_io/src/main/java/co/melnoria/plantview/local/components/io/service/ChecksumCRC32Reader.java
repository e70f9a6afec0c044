/*
 * Computes a CRC-32 checksum of a stream: doRead wraps it in a buffered CheckedInputStream and
 * passes it to the inherited zipCheckSum, closing the whole chain afterwards.
 */
package co.melnoria.plantview.local.components.io.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class ChecksumCRC32Reader extends ChecksumZipReader {

    @Override
    protected long doRead(InputStream inputStream) throws IOException {
        try (
                CheckedInputStream in = new CheckedInputStream(new BufferedInputStream(inputStream), new CRC32());
        ) {
            return zipCheckSum(in);
        }
    }
}
