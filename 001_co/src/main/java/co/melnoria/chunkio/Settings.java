/*
 * Mutable parameter holder defaulting to version 1.1, LOG16 depth encoding, step ratio 1.05 and
 * 256 samples; its object-typed fields start null until set.
 */
package co.melnoria.chunkio;

public final class Settings {
    public String name;
    public int major = 1;
    public int minor = 1;
    public Transform3 transform;
    public SphereGrid grid;
    public SphericalImage mapping;
    public RangeEncoding depthEncoding = RangeEncoding.LOG16;
    public double stepRatio = 1.05d;
    public int sampleCount = 256;
    public RangeGrid header;
    public ExtraData extra;
}
