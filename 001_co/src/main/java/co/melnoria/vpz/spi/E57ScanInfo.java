package co.melnoria.vpz.spi;

import java.nio.file.Path;

/** The meta-information of one E57 scan plus flags describing whether and how it can be converted to
 * the <code>.vpz</code> format. A scan can be one of the file errors ({@link #FILE_ERROR_INDEX})  */
public final class E57ScanInfo {
    /** An index which separates file-level errors from the scan-level ones. */
    public static final int FILE_ERROR_INDEX = -1;
/* variables */
    
    /** The path of the containing <code>.e57</code> file. */
    public final Path path;

    /** The index of this scan in the E57 file, or {@link #FILE_ERROR_INDEX} if the entry
     * describes a file error. */
    public final int index;
    
    /** The scan name. */
    public final String name;
    
    /** The scan's number of the points. */
    public final long pointCount;
    
    /** Whether this scan has the grid attribute. */
    public final boolean hasGrid;
    
    /** Whether this scan has a panorama. */
    public final boolean hasPanorama;
    
    /** The row maximum of the grid. */
    public final long rowMaximum;
    
    /** The column maximum of the grid. */
    public final long columnMaximum;
    
    /** Whether this scan has all the three cartesian or spherical coordinates. */
    public final boolean hasCoordinates;
    
    /** Whether this scan has color. */
    public final boolean hasColor;
    
    /** Whether this scan has the intensity value. */
    public final boolean hasIntensity;
    
    /** Whether this scan can be converted as a range map. */
    public final boolean rangeMap;
    
    /** The error message if the entry is a scan-level or file-level error, or null otherwise. */
    public final String error;
    
    
/* methods */

    /** Create a new info entry.
     * @param path {@link #path}
     * @param index {@link #index}
     * @param name {@link #name}
     * @param pointCount {@link #pointCount}
     * @param hasGrid {@link #hasGrid}
     * @param hasPanorama {@link #hasPanorama}
     * @param rowMaximum {@link #rowMaximum}
     * @param columnMaximum {@link #columnMaximum}
     * @param hasCoordinates {@link #hasCoordinates}
     * @param hasColor {@link #hasColor}
     * @param hasIntensity {@link #hasIntensity}
     * @param rangeMap {@link #rangeMap}
     * @param error {@link #error} */
    public E57ScanInfo(Path path, int index, String name, long pointCount,
            boolean hasGrid, boolean hasPanorama, long rowMaximum, long columnMaximum,
            boolean hasCoordinates, boolean hasColor, boolean hasIntensity, boolean rangeMap, String error) {
        // No value is checked here. A file-level error entry, as E57Scans builds it, has
        // FILE_ERROR_INDEX, a null name, zero counts, all flags false and a non-null error.
        this.path = path;
        this.index = index;
        this.name = name;
        this.pointCount = pointCount;
        this.hasGrid = hasGrid;
        this.hasPanorama = hasPanorama;
        this.rowMaximum = rowMaximum;
        this.columnMaximum = columnMaximum;
        this.hasCoordinates = hasCoordinates;
        this.hasColor = hasColor;
        this.hasIntensity = hasIntensity;
        this.rangeMap = rangeMap;
        this.error = error;
    }
    
    /** Whether data from this scan can be converted to the <code>.vpz</code> format. A scan 
     * is convertible if it is error-free and either has both the grid and a panorama or is a range map. */
    public final boolean isVpzConvertible() { 
        // && binds before ||, so a range map is convertible without grid or panorama. A non-null
        // error always rules out conversion, whatever the flags say.
        return error == null && (hasGrid && hasPanorama || rangeMap);
    }
}
