package co.melnoria.e57.spi;

import co.melnoria.e57.io.ScanHeader;
import co.melnoria.e57.io.Timestamps;

import java.util.Date;

/***
 * Scan header read through {@link Spi}.
 */
public final class H {

    private final ScanHeader header;

    H(ScanHeader header) {
        this.header = header;
    }

    /***
     * @return the scan date, or null when the header has no timestamp
     */
    public final Date getDd() {
        return Timestamps.toDate(header.getTimestamp());
    }

    /***
     * @return the translation of the scan
     */
    public final Translation getC() {
        return new Translation(header.getTranslationX(), header.getTranslationY(), header.getTranslationZ());
    }

    public static final class Translation {
        private final float a;
        private final float b;
        private final float c;

        private Translation(float a, float b, float c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        // x
        public final float getA() {
            return a;
        }

        // y
        public final float getB() {
            return b;
        }

        // z
        public final float getC() {
            return c;
        }
    }
}
