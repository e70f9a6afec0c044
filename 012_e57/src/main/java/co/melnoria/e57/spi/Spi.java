package co.melnoria.e57.spi;

import co.melnoria.e57.io.E57FileReader;

import java.nio.channels.SeekableByteChannel;

/***
 * Header access for other modules, handed on to {@link E57FileReader}.
 */
public final class Spi {

    public final static Header read(final SeekableByteChannel in) {
        return new Header(E57FileReader.readHeader(in));
    }

    /***
     * @return the image pixel offset: the index of the first row of the scan in its panorama
     */
    public final static int readImagePixelOffset(final SeekableByteChannel in) {
        // This is the header's row minimum: a file written with 7 answers 7.
        return E57FileReader.readDataCount(in);
    }
}
