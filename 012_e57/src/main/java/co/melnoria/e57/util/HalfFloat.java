/*
 * Widens an IEEE 754 half-precision bit pattern to a float by moving its sign, 5-bit exponent and
 * 10-bit mantissa into float positions.
 */
package co.melnoria.e57.util;

public final class HalfFloat {
    private static final float HALF = Float.intBitsToFloat(0x3F000000);

    public static float toFloat(short hbits) {
        int bits = hbits & 0xffff;
        int sign = bits & 0x8000;
        int exp = bits >>> 10 & 0x1f;
        int mant = bits & 0x3ff;
        int floatExp = 0;
        int floatMant = 0;
        if (exp == 0) {
            if (mant != 0) {
                // subnormal: place the mantissa in the low bits of 0.5, then subtract 0.5
                float value = Float.intBitsToFloat(mant + 0x3F000000) - HALF;
                if (sign == 0) {
                    return value;
                }
                return -value;
            }
        } else {
            floatMant = mant << 13;
            if (exp == 31) {
                // Exponent 31 means infinity or NaN; NaNs get the float quiet bit set.
                floatExp = 255;
                if (floatMant != 0) {
                    floatMant |= 0x400000;
                }
            } else {
                // Rebias from 15 to 127: 0x3C00 has exponent 15 and mantissa 0, giving float
                // exponent 127, which is 1.0f.
                floatExp = exp - 15 + 127;
            }
        }
        return Float.intBitsToFloat(sign << 16 | floatExp << 23 | floatMant);
    }
}
