package co.melnoria.vpz.spi;

import co.melnoria.chunkio.Settings;
import co.melnoria.chunkio.VpzReader;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;

/** A VPZ file containing one scan. */
public final class VpzScan implements Closeable {

/* variables */
    
    /** The low-level interface to the file. */
    private final VpzReader reader;

    /** A scan header. */
    private final Header header;

    
/* methods */
    
    /** Construct a scan instance from its low-level interface.
     * @param reader The low-level interface object. */
    private VpzScan(VpzReader reader) {
        // The header is built once here, so header() returns the same instance on every call, and
        // its arrays are shared by all callers.
        this.reader = reader;
        Settings model = reader.getModel();
        // Width comes from the grid columns and height from its rows. The transform arrays are
        // cloned, so changes made through the header cannot reach the reader's model.
        header = new Header(model.grid.cols, model.grid.rows, 
            model.transform.offset.clone(), model.transform.size.clone(),
            model.transform.rotation.clone(), model.name);
    }

    /** Open a VPZ file for reading of the coordinates.
     * @param path The file path. 
     * @return A new scan instance. */
    public static VpzScan open(Path path) throws IOException  {
        return new VpzScan(VpzReader.open(path));
    }

    /** Get the scan header.
     * @return The scan header. */
    public final Header header() {
        return header;
    }

    /** Find the point coordinates for a given sight direction. 
     * @param azimuth The azimuth angle of the sight direction.
     * @param elevation The elevation angle of the sight direction.
     * @return The point coordinates and metadata. */
    public final Measurement measure(double azimuth, double elevation) throws IOException {
        return reader.measure(azimuth, elevation);
    }

    /** Find the normal to the approximate surface around a specified point.
     * @param azimuth The azimuth angle of the sight direction.
     * @param elevation The elevation angle of the sight direction.
     * @return The surface normal data. */
    public final SurfaceNormal surface(double azimuth, double elevation) throws IOException {
        return reader.surfaceNormal(azimuth, elevation);
    }

    @Override
    public final void close() throws IOException {
        reader.close();
    }
}
