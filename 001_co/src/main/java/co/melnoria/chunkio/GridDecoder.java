package co.melnoria.chunkio;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * DEFLATE decompression of raster grids stored as separate byte planes, each sample predicted
 * from its left, upper and upper-left neighbours.
 */
public final class GridDecoder {

    /**
     * Decompresses a raster and returns its samples.
     *
     * @param depth number of bytes per sample
     * @return integer values of the samples, in row-major order
     */
    public static int[] decodeRaster(final byte[] data, final int width, final int height, final int depth) {
        // The payload holds depth byte planes of width*height bytes each. For example, 4x3 samples
        // of depth 2 need 24 bytes.
        return unpackPlanes(inflate(data, width * height * depth), 0, width, height, depth);
    }

    /** Decompresses two one-byte bands of a raster. */
    public static int[][] decodeTwoBands(final byte[] data, final int width, final int height) {
        final int planeSize = width * height;
        // The two one-byte bands are stored back to back, so the second band starts at planeSize.
        final byte[] payload = inflate(data, 2 * planeSize);
        return new int[][] {
            unpackPlanes(payload, 0, width, height, 1),
            unpackPlanes(payload, planeSize, width, height, 1) };
    }

    /**
     * Reassembles the samples from their byte planes (most significant first) and undoes
     * the prediction.
     */
    private static int[] unpackPlanes(final byte[] payload,
                                      final int offset,
                                      final int width,
                                      final int height,
                                      final int depth) {
        final int planeSize = width * height;
        // The mask keeps the low 8*depth bits, so the prediction sum wraps like unsigned
        // arithmetic of that width. Depth 4 is handled apart because 1 << 32 is 1 in Java, not
        // 2^32. For example, with depth 2, residual 0xFFFF plus prediction 1 gives 0.
        final int mask = depth == 4 ? -1 : (1 << (8 * depth)) - 1;
        final int[] result = new int[planeSize];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int cell = y * width + x; // row-major index of the grid
                int sample = 0;
                // Byte k of a sample sits in plane k, so plane 0 holds the most significant byte.
                for (int byteIndex = 0; byteIndex < depth; byteIndex++)
                    sample = (sample << 8) | (payload[offset + byteIndex * planeSize + cell] & 0xFF);
                // Samples are decoded in scan order, so the left, upper and upper-left neighbours
                // read by the prediction are already final.
                result[cell] = (sample + predictValue(result, width, y, x)) & mask;
            }
        }
        return result;
    }

    /**
     * Prediction of a sample: left neighbour on the first row, upper neighbour on the first
     * column, otherwise left + upper - upper-left.
     */
    private static int predictValue(final int[] levels, final int width, final int y, final int x) {
        // The first sample is predicted as 0, so it is stored as is.
        if (y == 0) return x == 0 ? 0 : levels[x - 1];
        if (x == 0) return levels[(y - 1) * width];
        final int cell = y * width + x;
        // The sum can leave the sample range or go negative, and the mask in the caller wraps it.
        // For example, left 200, upper 250 and upper-left 10 give 440.
        return levels[cell - 1] + levels[cell - width] - levels[cell - width - 1];
    }

    /** Raw DEFLATE decompression of exactly {@code size} bytes. */
    static byte[] inflate(final byte[] data, final int size) {
        final byte[] result = new byte[size];
        // The argument true selects raw DEFLATE, with no zlib header or checksum.
        final Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(data);
            int total = 0;
            while (total < result.length) {
                final int count = inflater.inflate(result, total, result.length - total);
                // Stop when the stream has ended or the input is used up. Otherwise a short stream
                // would loop forever with count 0.
                if (count == 0 && (inflater.finished() || inflater.needsInput())) break;
                total += count;
            }
            // Fewer bytes than size are an error. Compressed data left after size bytes is never
            // read.
            if (total != result.length) throw new VpzFormatException(
                    "truncated compressed data: " + total + " bytes instead of " + result.length);
        }
        catch (final DataFormatException cause) {
            // The checked DataFormatException becomes the unchecked VpzFormatException.
            throw new VpzFormatException("data cannot be decompressed: " + cause.getMessage());
        }
        finally {
            // Frees the native zlib memory on every path, including when an exception is thrown.
            inflater.end();
        }
        return result;
    }
}
