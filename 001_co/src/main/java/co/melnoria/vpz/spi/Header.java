package co.melnoria.vpz.spi;

/** A scan header. */
public final class Header {
/* variables */
    
    /** The raster width in samples. */
    public final int width;
    
    /** The raster height in samples. */
    public final int height;
    
    /** The translation of the scan coordinate system. */
    public final double[] translation;
    
    /** The coordinate system rotation quaternion. */
    public final double[] quaternion;
    
    /** The coordinate system rotation. */
    public final double[] rotation;
    
    /** The scan's metadata json string. */
    public final String metaJson;
    
    
    /** Create a new scan header.
     * @param width The raster width in samples.
     * @param height The raster height in samples.
     * @param translation The translation of the scan coordinate system.
     * @param quaternion The coordinate system rotation quaternion. 
     * @param rotation The coordinate system rotation.
     * @param metaJson The scan's metadata json string. */
    public Header(int width, int height, double[] translation, double[] quaternion, double[] rotation,
            String metaJson) {
        // The arrays are stored by reference, not copied, so a caller that keeps them can change
        // this header. VpzScan passes clones.
        this.width = width;
        this.height = height;
        this.translation = translation;
        this.quaternion = quaternion;
        this.rotation = rotation;
        this.metaJson = metaJson;
    }
}
