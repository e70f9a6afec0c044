/*
 * Formats floats to a fixed count of decimal digits by writing the integer part and then a
 * truncated fraction as text; setScale parses that text back into a float.
 */
package co.melnoria.e57;

import java.util.Optional;
import java.util.stream.Stream;

/***
 * Number of decimal digits kept when formatting a value.
 */
public enum Scale {
    DECIMETER((short) 1), CENTIMETER((short) 2), MILLIMETER((short) 3), DECI_MILLIMETER((short) 4), CENTI_MILLIMETER(
            (short) 5), MICROMETER((short) 6);

    private short length;

    private Scale(short length) {
        this.length = length;
    }

    public final short length() {
        return length;
    }
    
    public final static Optional<Scale> valueOf(short length) {
        return Stream.of(Scale.values()).filter(m -> m.length == length).findFirst();
    }

    static final int[] TEN_POWER = new int[] { 1, 10, 100, 1_000, 10_000, 100_000, 1_000_000, 10_000_000 };
    static final float[] ZEROES = new float[] { 0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f, 0.0000001f, 0.00000001f };
    static final float[] ROUND_POS = new float[] { 0f, 0.05f, 0.005f, 0.0005f, 0.00005f, 0.000005f, 0.0000005f };

    public final float setScale(float value) {
        return Float.parseFloat(getScaledString(value));
    }

    public final String getScaledString(float value) {
        StringBuilder builder = new StringBuilder();
        // The cast truncates toward zero, so for -0.5 num is 0 and the sign must be written by
        // hand, while for -2.5 num is -2 and append prints its own sign.
        int num = (int) value;
        boolean neg = false;
        if (value < 0 && num >= 0) {
            builder.append("-");
            neg = true;
        }
        builder.append(num);
        builder.append(".");
        float fraction = Math.abs(value - num);
        short p = 0;
        if (length > 1) {
            // Leading fraction zeros are written one per ZEROES step and never more than length,
            // so 0.05 at CENTIMETER gives "0.05" rather than "0.5", and 0.001 stops at "0.00".
            for (int i = 0; i < ZEROES.length && p < length; i++) {
                if (fraction < ZEROES[i]) {
                    builder.append("0");
                    p++;
                } else {
                    break;
                }
            }
        }
        if (p < length) {
            // The remaining digits are truncated: 2.5 at CENTIMETER appends (int)(0.5 * 100) = 50,
            // giving "2.50".
            builder.append((int) (fraction * TEN_POWER[length]));
        }
        // drop the sign of a negative value that formats as zero
        if (neg && builder.substring(0, 4).equals("-0.0") &&
                (builder.length() < 5 || builder.substring(4).matches("0+"))) {
            // For example, -0.001 at CENTIMETER builds "-0.00", which becomes "0.00".
            builder.delete(0, 1);
        }
        return builder.toString();
    }
}
