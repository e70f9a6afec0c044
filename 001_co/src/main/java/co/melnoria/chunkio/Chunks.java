/*
 * Shared helpers for a chunked binary format: a fixed file signature, the known four-character
 * chunk tags, CRC-32 checksums over whole arrays or byte ranges, and tag decoding.
 */
package co.melnoria.chunkio;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public final class Chunks {
    public static final byte[] signature = {-119, 'V', 'P', 'Z', '\r', '\n', '\u001A', '\n'};
    static final String[] chunkTypes = {"META", "STAT", "VIEW", "GRID", "MODL", "RNGE", "OFFS", "SURF", "INTN", "COLR", "PREV"};

    static long crc32(byte[] bytes, int start, int length) {
        CRC32 crc;
        (crc = new CRC32()).update(bytes, start, length);
        return crc.getValue();
    }

    static long crc32(byte[] bytes) {
        return crc32(bytes, 0, bytes.length);
    }

    /**
     * Decodes exactly four bytes from offset as US-ASCII; fewer than four remaining bytes throws
     * IndexOutOfBoundsException.
     */
    static String readTag(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }
}
