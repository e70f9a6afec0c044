/*
 * Lists kinds of invalid scan state, from partial data to read exceptions.
 */
package co.melnoria.e57.io;

public enum ScanInvalidState{
    PARTIAL,
    MISSING_INDEXES,
    MISSING_COORDS,
    MISSING_PIXEL_STYLE,
    INDEX_OUT_OF_BOUND,
    ROOT_ZERO_DATA_3D_SIZE,
    ROOT_EXCEPTION,
    DATA3D_EXCEPTION;
}
