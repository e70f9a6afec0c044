package co.melnoria.e57.spi;

import co.melnoria.e57.io.ScanHeader;
import co.melnoria.e57.io.Timestamps;

import java.util.Date;

/***
 * Scan header read through {@link Spi}.
 */
public final class Header {

    private final ScanHeader header;

    /**
     * Only Spi.read builds a Header.
     */
    Header(ScanHeader header) {
        this.header = header;
    }

    /***
     * @return the scan date, or null when the header has no timestamp
     */
    public final Date getScanDate() {
        return Timestamps.toDate(header.getTimestamp());
    }

    /***
     * @return the translation of the scan
     */
    public final Translation getTranslation() {
        // Each call builds a new Translation from the three header values.
        return new Translation(header.getTranslationX(), header.getTranslationY(), header.getTranslationZ());
    }

    /**
     * Immutable x, y and z of the scan translation. Only Header builds one.
     */
    public static final class Translation {
        private final float x;
        private final float y;
        private final float z;

        private Translation(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public final float getX() {
            return x;
        }

        public final float getY() {
            return y;
        }

        public final float getZ() {
            return z;
        }
    }
}
