package co.melnoria.plantview.local.components.io.service;

import java.io.IOException;
import java.util.zip.CheckedInputStream;

/**
 * Base of the checksum readers that use a {@link java.util.zip.Checksum} algorithm.
 */
public abstract class ChecksumZipReader extends ChecksumReaderAdapter implements ChecksumReader {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Read the stream to its end and return the value of its checksum
     *
     * @param in the checked input stream
     * @return the checksum value
     * @throws IOException
     */
    protected long zipCheckSum(CheckedInputStream in) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        while (in.read(buffer) >= 0) {
            // read to the end to update the checksum
        }
        return in.getChecksum().getValue();
    }
}
