/*
 * Computes an Adler-32 checksum of a stream: doRead wraps it in a buffered CheckedInputStream and
 * passes that to the inherited zipCheckSum, closing the wrapper and the stream afterwards.
 */
package co.melnoria.plantview.local.components.io.service;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public class ChecksumAdler32Reader extends ChecksumZipReader {

    @Override
    protected long doRead(InputStream inputStream) throws IOException {
        try (
                CheckedInputStream in = new CheckedInputStream(new BufferedInputStream(inputStream), new Adler32());
        ) {
            return zipCheckSum(in);

        }
    }
}
