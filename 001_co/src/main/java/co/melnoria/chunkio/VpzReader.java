/*
 * Reads a chunked binary depth model through a FileChannel and answers range and surface-normal
 * queries for directions given in degrees. The constructor validates a 32-byte header, indexes the
 * chunks, and parses the MODL, STAT, VIEW, GRID and META chunks, plus SURF and OFFS where present,
 * so a reader that opens successfully has its settings fully filled. measure turns a direction
 * into a vector and looks up ranges in a tiled grid: model 2 goes through PointMeasure, and other
 * models scan square rings of cells, then interpolate in a triangle or fall back to the nearest
 * node. surfaceNormal reuses that lookup, then fits a plane to nearby points inside a growing
 * radius. Every file read goes through readBytes, and every cell read goes through chunkIndex and
 * cellIndex.
 */
package co.melnoria.chunkio;

import co.melnoria.vpz.spi.Measurement;
import co.melnoria.vpz.spi.SurfaceNormal;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds an open file channel, so callers must close it; open closes the channel itself only when
 * parsing fails.
 */
public final class VpzReader implements Closeable {

    /**
     * Every read is positional, so the channel's own position is never relied on.
     */
    private final FileChannel channel;

    /** Model read from the file. */
    final Settings settings = new Settings();

    /** Index of all the chunks in the file. */
    final Map<String, ChunkEntry> chunks = new HashMap<>();

    // reader internals
    final int tileRows, tileCols;
    long fileOffset;
    /**
     * offsetReader exists only when cellOffsetMode is 2 and is null otherwise; offsetAt
     * dereferences it only in that mode.
     */
    private final TileChunk rangeReader, offsetReader;
    /**
     * 0 means no cell offsets, 1 means a table decoded once from OFFS, and 2 means offsets read
     * tile by tile from OFFS; values above 2 are rejected.
     */
    private int cellOffsetMode;

    /**
     * Steps run in order: the chunk map must be filled from the index before requireChunk can find
     * any chunk, and GRID must be parsed before tile counts and the offset table can be sized.
     */
    private VpzReader(FileChannel channel) throws IOException {
        this.channel = channel;

        // read and validate the file header
        ByteBuffer header = readBytes(0, 32);
        // Header layout: bytes 0-7 signature, 8 major version, 16 index offset, 24 chunk count, 28
        // CRC of bytes 0-27.
        byte[] signature = header.array(), tail = Arrays.copyOf(signature, 8);
        if (!Arrays.equals(tail, Chunks.signature)) throw new VpzFormatException("not a .vpz file (wrong signature)");
        // The mask reads the stored CRC as unsigned, so a value with the high bit set still
        // compares correctly.
        if ((header.getInt(28) & 0xFFFFFFFFL) != Chunks.crc32(signature, 0, 28)) throw new VpzFormatException("wrong header CRC");
        int major = header.getShort(8) & 0xFFFF;
        if (major != 1) throw new VpzFormatException("major version " + major + " is not supported");

        // read the chunk index
        long indexOffset = header.getLong(16);
        int chunkCount = header.getInt(24);
        // Each index entry is 32 bytes; the 32L keeps the product in long, and a negative count
        // gives a negative size that readBytes rejects.
        ByteBuffer index = readBytes(indexOffset, 32L * chunkCount);
        for (int i = 0; i < chunkCount; i++) {
            int o = i * 32;
            String tag = Chunks.readTag(index.array(), o);
            int flags = index.getInt(o + 4);
            // Entry layout: tag at 0, flags at 4, data offset at 8, size at 16 and unsigned CRC at
            // 24.
            ChunkEntry entry = new ChunkEntry(index.getLong(o + 8), index.getLong(o + 16), index.getInt(o + 24) & 0xFFFFFFFFL);
            // Known tags are stored and may appear only once; unknown tags are skipped unless bit
            // 0 of their flags marks them mandatory.
            if (Arrays.asList(Chunks.chunkTypes).contains(tag)) {
                if (chunks.put(tag, entry) != null) throw new VpzFormatException("repeated chunk: " + tag);
            } else if ((flags & 1) != 0) {
                throw new VpzFormatException("unknown mandatory chunk: " + tag + " (a newer reader is required)");
            }
        }

        // read the model
        ByteBuffer conf = requireChunk("MODL");
        // MODL fields are read in sequence from position 0, so the order of these reads must match
        // the file layout exactly.
        int model = conf.getShort() & 0xFFFF, version = conf.getShort() & 0xFFFF;
        if (model != 1 && model != 2) throw new VpzFormatException("unknown measurement model: " + model);
        settings.major = model;
        settings.minor = version;
        settings.stepRatio = conf.getFloat();
        settings.depthEncoding = RangeEncoding.fromCode(conf.getShort() & 0xFFFF);
        cellOffsetMode = conf.getShort() & 0xFFFF;
        double minRange = conf.getDouble(), maxRange = conf.getDouble();
        int channelResolution = conf.getShort() & 0xFFFF, depth = conf.getShort() & 0xFFFF;
        int cellSize = conf.getShort() & 0xFFFF;
        settings.sampleCount = conf.getShort() & 0xFFFF;
        int interpolationScheme = conf.getShort() & 0xFFFF, predictionScheme = conf.getShort() & 0xFFFF;
        // The version must be 1 for model 1 and 2 for model 2; for example, model 2 with version 1
        // is rejected.
        if (version != (model == 1 ? 1 : 2) || interpolationScheme != 1 || predictionScheme != 1 || settings.sampleCount <= 0) {
            throw new VpzFormatException("unsupported interpolation, predictor or compression");
        }
        if ((model == 2) && (cellOffsetMode != 0)) {
            throw new VpzFormatException("model RANGE_MAP_V1 has no cell offsets");
        }
        // Offset modes 1 and 2 need a nonzero channel resolution and cell size, because offsets
        // are scaled by the channel resolution.
        if (cellOffsetMode > 2 || (cellOffsetMode != 0 && (channelResolution == 0 || cellSize == 0))) {
            throw new VpzFormatException("invalid cell offset mode: " + cellOffsetMode);
        }
        // Only the exact bounds 0.1 and 1000 are accepted, which matches the fixed 0.1 base used
        // in valueAt.
        if (settings.depthEncoding == RangeEncoding.LOG16 && (minRange != 0.1 || maxRange != 1000)) {
            throw new VpzFormatException("LOG16 range other than 0.1-1000 m is not supported");
        }
        // Row and column counts are only known after GRID is read, so the header is rebuilt with
        // them further down.
        settings.header = new RangeGrid(cellOffsetMode, 0, 0, channelResolution, depth, cellSize);

        // read the range and grid transforms
        ByteBuffer stat = requireChunk("STAT");
        // readDoubles rejects any count larger than what is left in the chunk, so a short STAT
        // chunk fails here.
        double[] origin = readDoubles(stat, 3), axes = readDoubles(stat, 4), rPose = readDoubles(stat, 9);
        checkRotation(rPose, "R_pose");
        settings.transform = new Transform3(origin, axes, rPose);

        // read the spherical image
        ByteBuffer vista = requireChunk("VIEW");
        // VIEW layout: projection, a skipped short, width, height, max count, a skipped int, four
        // doubles, then a 3x3 matrix.
        int projection = vista.getShort() & 0xFFFF;
        vista.getShort(); // unused
        int width = vista.getInt(), height = vista.getInt(), maxCount = vista.getInt();
        vista.getInt(); // unused
        double lonWest = vista.getDouble(), lonEast = vista.getDouble(), latTop = vista.getDouble(), meridianLon = vista.getDouble();
        double[] mView = readDoubles(vista, 9);
        // The projection is checked only after all fields are consumed; the read order is fixed by
        // the layout either way.
        if (projection != 1 && projection != 2) throw new VpzFormatException("unknown view model: " + projection);
        checkRotation(mView, "M_vista");
        settings.grid = new SphereGrid(projection, width, height, maxCount, lonWest, lonEast, latTop, meridianLon, mView);

        // read the spherical image geometry
        ByteBuffer griglia = requireChunk("GRID");
        int latHeight = griglia.getInt(), lonWidth = griglia.getInt();
        int pointFlags = griglia.getInt();
        griglia.getInt(); // unused
        double[] rGriglia = readDoubles(griglia, 9);
        checkRotation(rGriglia, "R_griglia");
        double latFactor = griglia.getDouble(), lonFactor = griglia.getDouble();
        // latOffsets takes lonWidth values and lonOffsets takes latHeight values, in that order.
        double[] latOffsets = readDoubles(griglia, lonWidth), lonOffsets = readDoubles(griglia, latHeight);
        settings.mapping = new SphericalImage(latHeight, lonWidth, latOffsets, lonOffsets,
                latFactor, lonFactor, (pointFlags & 1) != 0, rGriglia);

        // read the name
        settings.name = new String(requireChunk("META").array(), StandardCharsets.UTF_8);

        // read the extra data, if present in this file
        if (chunks.containsKey("SURF")) {
            // SURF is optional; without it settings.extra stays null, and surfaceNormal then
            // returns NO_SURFACE_PARAMETERS.
            ByteBuffer surf = readChunk("SURF");
            settings.extra = new ExtraData(surf.getFloat(), surf.getFloat(), surf.getFloat(), 
                    surf.getInt(), surf.getFloat(), surf.getFloat());
        }

        // initialize the chunk machinery
        tileRows = (settings.mapping.elevationCount + settings.sampleCount - 1) / settings.sampleCount;
        // Ceiling division: 1000 columns with sampleCount 256 gives (1000+255)/256 = 4 tile
        // columns, the last one 232 cells wide.
        tileCols = (settings.mapping.azimuthCount + settings.sampleCount - 1) / settings.sampleCount;

        // Checked here because the TileChunk is built directly rather than through requireChunk.
        if (!chunks.containsKey("RNGE")) throw new VpzFormatException("missing mandatory chunk: RNGE");
        rangeReader = new TileChunk(this, "RNGE");
        // Rebuilt with the real row and column counts while keeping the MODL values.
        settings.header = new RangeGrid(cellOffsetMode, settings.mapping.elevationCount, settings.mapping.azimuthCount,
                settings.header.channels, settings.header.depth, settings.header.cellSize);
        if (cellOffsetMode != 0 && !chunks.containsKey("OFFS")) throw new VpzFormatException("missing mandatory chunk: OFFS");
        if (cellOffsetMode == 1) { // offset table stored in the chunk
            byte[] buffer = readChunk("OFFS").array();
            RangeGrid rg = settings.header;
            // Computed in long so large counts cannot wrap; each cell needs two shorts, so
            // 20000x20000 cells (1.6e9 bytes) pass and 30000x30000 (3.6e9 bytes) are rejected.
            long cellTotal = (long) rg.columnCount() * rg.rowCount();
            if (cellTotal < 0 || 4 * cellTotal > Integer.MAX_VALUE) {
                throw new VpzFormatException("offset table too large: " + cellTotal + " cells");
            }
            int cellCount = (int) cellTotal;
            // The inflated table holds all primary shorts followed by all secondary shorts,
            // little-endian.
            byte[] rawOffTab = GridDecoder.inflate(buffer, 4 * cellCount);
            ByteBuffer in = ByteBuffer.wrap(rawOffTab).order(ByteOrder.LITTLE_ENDIAN);
            rg.primaryTable = new short[cellCount];
            rg.secondaryTable = new short[cellCount];
            for (int i = 0; i < cellCount; i++) rg.primaryTable[i] = in.getShort();
            for (int i = 0; i < cellCount; i++) rg.secondaryTable[i] = in.getShort();
        }
        offsetReader = (cellOffsetMode == 2) ? new TileChunk(this, "OFFS") : null;
    }

    /** Opens the depth model in a vpz file. */
    public static VpzReader open(Path path) throws IOException {
        // The channel is closed on failure because no reader is returned to the caller; on success
        // the reader owns it.
        FileChannel channel = FileChannel.open(path, StandardOpenOption.READ);
        try {
            return new VpzReader(channel);
        } catch (IOException | RuntimeException failure) {
            channel.close();
            throw failure;
        }
    }

    /** Returns a summary of the depth model. */
    public final Settings getModel() {
        // Returns the reader's own Settings instance, so changes made through it affect later
        // queries.
        return settings;
    }

    @Override
    public final void close() throws IOException {
        channel.close();
    }

    // ---- geometria --------------------------------------------------------

    /** Measures the range to a given direction. */
    public final Measurement measure(double latitudeDeg, double longitudeDeg) throws IOException {
        return measureGrid(settings.grid.latLonToXyz(latitudeDeg, longitudeDeg));
    }

    private Measurement measureGrid(double[] u) throws IOException {
        // Model 2 hands the lookup to PointMeasure, using valueAt as the cell reader.
        if (settings.major == 2) { // RANGE_MAP_V1
            RangeMeasurement m2 = PointMeasure.measure(settings.mapping, this::valueAt, settings.stepRatio, u);
            return (m2.kind == Measurement.Kind.NO_DATA) ? noDataMeasurement(u) : buildMeasurement(m2.kind, m2.distance, u);
        }
        // Index 2 of the result is a flag; NaN in x or y means the direction falls outside the
        // grid.
        double[] grid = settings.mapping.toGridCoords(u);
        double x = grid[0], y = grid[1];
        if (Double.isNaN(x) || Double.isNaN(y)) return noDataMeasurement(u);
        // When the flag is set, triangle interpolation is skipped and only the nearest-node search
        // runs.
        boolean exactOffsets = grid[2] != 0;
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        // Without offsets, one ring is enough; offsets can move nodes, so depth+1 rings are
        // searched.
        int maxRadius = (cellOffsetMode == 0) ? 1 : settings.header.depth + 1;
        double[] cx = new double[4], cy = new double[4], cr = new double[4];
        long[] ck = new long[4];
        double bestR = Double.MAX_VALUE, bestRange = 0;
        long bestKey = Long.MAX_VALUE;
        // Ring r visits only cells at Chebyshev distance exactly r, for example 1 cell for r=0 and
        // 8 cells for r=1.
        for (int r = 0; r <= maxRadius; r++) {
            for (int gy = y0 - r; gy <= y0 + r; gy++) {
                for (int gx = x0 - r; gx <= x0 + r; gx++) {
                    if (Math.max(Math.abs(gy - y0), Math.abs(gx - x0)) != r) continue;
                    if (!collectCorner(gy, gx, cx, cy, cr, ck)) continue;
                    for (int i = 0; i < 4; i++) {
                        double d2 = (cx[i] - x) * (cx[i] - x) + (cy[i] - y) * (cy[i] - y);
                        // A corner counts only if it has a positive range and lies within distance
                        // 1 of the point, with a small tolerance.
                        if (!(cr[i] > 0) || d2 > 1.000000001) continue;
                        // Distances within 1e-9 count as equal and are broken by the smaller
                        // row*na+col key, so the choice does not depend on visit order.
                        boolean tie = Math.abs(d2 - bestR) <= 1e-9;
                        if (d2 < bestR && !tie || tie && ck[i] < bestKey) {
                            bestR = d2;
                            bestRange = cr[i];
                            bestKey = ck[i];
                        }
                    }
                    if (exactOffsets) continue;
                    // Tries corners 0,1,2 first, then 1,3,2; the first positive interpolation
                    // returns at once, ahead of any nearest-node result.
                    double w = triangleWeight(0, 1, 2, cx, cy, cr, x, y);
                    if (w <= 0) w = triangleWeight(1, 3, 2, cx, cy, cr, x, y);
                    if (w > 0) return buildMeasurement(Measurement.Kind.INTERPOLATED, w, u);
                }
            }
        }
        // Falls back to the nearest node only if some corner had a positive range.
        return bestRange > 0 ? buildMeasurement(Measurement.Kind.NEAREST_NODE, bestRange, u) : noDataMeasurement(u);
    }

    private Measurement buildMeasurement(Measurement.Kind kind, double range, double[] u) {
        // The point in the sensor frame is range times the direction; transformPoint then maps it
        // through the STAT transform.
        double[] sp = { range * u[0], range * u[1], range * u[2] };
        return new Measurement(kind, range, u, sp, settings.transform.transformPoint(sp));
    }

    private static Measurement noDataMeasurement(double[] u) {
        return new Measurement(Measurement.Kind.NO_DATA, 0, u, null, null);
    }

    // ---- normale alla superficie -----------------------------------------

    /** Estimates the normal to the surface at a given direction. */
    public final SurfaceNormal surfaceNormal(double latitudeDeg, double longitudeDeg) throws IOException {
        double[] u = settings.grid.latLonToXyz(latitudeDeg, longitudeDeg);
        // With rangeFraction 0, the max on the radius line below reduces to startRadius.
        double rangeFraction = 0.0;
        Measurement center = measureGrid(u);
        if (center.kind == Measurement.Kind.NO_DATA) return buildSurfaceNormal(SurfaceNormal.Reason.NO_DATA, center, 0, 0, null);
        ExtraData extra = settings.extra;
        if (extra == null) return buildSurfaceNormal(SurfaceNormal.Reason.NO_SURFACE_PARAMETERS, center, 0, 0, null);
        SphericalImage geom = settings.mapping;
        double[] cp = geom.toGridCoords(u);
        // The centre cell's row is clamped; its column wraps when the grid wraps, so -1 becomes
        // 359 for 360 columns, and is clamped to 0 otherwise.
        int rowC = (int) Math.max(0, Math.min(geom.elevationCount - 1, Math.round(cp[1]))); // rounded at the center
        long roundedLon = Math.round(cp[0]); // rounded at the center
        int colC = geom.wrapsAround ? (int) Math.floorMod(roundedLon, geom.azimuthCount)
                                    : (int) Math.max(0, Math.min(geom.azimuthCount - 1, roundedLon));
        // A non-positive or NaN start radius, for example from 0/0, falls back to maxRadius.
        double startRadius = Math.min(extra.maxRadius, extra.factor * extra.scale / extra.tolerance);
        if (!(startRadius > 0)) startRadius = extra.maxRadius;
        double radius = Math.min(extra.maxRadius, Math.max(startRadius, rangeFraction * center.range));
        double bestSpread = Double.POSITIVE_INFINITY;
        // Each pass grows the radius by 1.5 until a plane fits, the spread stops improving, or
        // maxRadius is reached.
        while (true) {
            geom = settings.mapping;
            int ne = geom.elevationCount, na = geom.azimuthCount;
            // Angular half-width of the search sphere as seen from the centre; a radius at or
            // above the range gives pi/2.
            double halfAngle = Math.asin(Math.min(1, radius / center.range));
            // Mean cell spacing, which needs at least two elevations and two azimuths.
            double dEl = (geom.elevations[ne - 1] - geom.elevations[0]) / (ne - 1);
            double dAz = (geom.azimuths[na - 1] - geom.azimuths[0]) / (na - 1);
            // The cosine is clamped away from zero so column margins stay finite near the poles;
            // both margins are capped at 64 cells.
            double cosEl = Math.max(1e-6, Math.cos(geom.elevations[rowC]));
            int rowMargin = (int) Math.min(64, Math.ceil(halfAngle / dEl) + 1);
            int colMargin = (int) Math.min(64, Math.ceil(halfAngle / (dAz * cosEl)) + 1);
            // With wrap-around, the margin is kept small enough that no column is visited twice.
            if (geom.wrapsAround) colMargin = Math.min(colMargin, (na - 1) / 2);
            double[] sc = center.savedPoint;
            double radius2 = radius * radius;
            PlaneFitter fitter = new PlaneFitter();
            for (int gyj = Math.max(0, rowC - rowMargin); gyj <= Math.min(ne - 1, rowC + rowMargin); gyj++) {
                for (int ix = colC - colMargin; ix <= colC + colMargin; ix++) {
                    if (!geom.wrapsAround && (ix < 0 || ix >= na)) continue;
                    int gx = Math.floorMod(ix, na);
                    double r = valueAt(gyj, gx);
                    if (!(r > 0)) continue;
                    // Each cell's position is refined by its offset, then its azimuth and
                    // elevation are interpolated linearly between neighbours.
                    double[] off = offsetAt(gyj, gx);
                    double gxr = gx + off[0], gyr = gyj + off[1];
                    double az;
                    // Past the last column, the angle interpolates across the wrap gap to the
                    // first azimuth plus 2*pi; at gxr = na-0.5 it lands halfway across that gap.
                    if (geom.wrapsAround && (int) Math.floor(gxr) >= geom.azimuthCount - 1) {
                        az = geom.azimuths[geom.azimuthCount - 1] + ((geom.azimuths[0] + 2 * Math.PI)
                                - geom.azimuths[geom.azimuthCount - 1]) * (gxr - (geom.azimuthCount - 1));
                    } else if (geom.wrapsAround && (int) Math.floor(gxr) < 0) {
                        az = geom.azimuths[0] - ((geom.azimuths[0] + 2 * Math.PI)
                                - geom.azimuths[geom.azimuthCount - 1]) * (-gxr);
                    } else {
                        int ia = Math.max(0, Math.min(geom.azimuthCount - 2, (int) Math.floor(gxr)));
                        az = geom.azimuths[ia] + (geom.azimuths[ia + 1] - geom.azimuths[ia]) * (gxr - ia);
                    }
                    int ie = Math.max(0, Math.min(geom.elevationCount - 2, (int) Math.floor(gyr)));
                    double el = geom.elevations[ie] + (geom.elevations[ie + 1] - geom.elevations[ie]) * (gyr - ie);
                    double[] dir = Matrix3.multiply(geom.rotation, Directions.toUnitVector(geom.azimuthScale * az, geom.elevationScale * el));
                    // Points are taken relative to the centre point, and only those inside the
                    // sphere are added.
                    double dx = r * dir[0] - sc[0], dy = r * dir[1] - sc[1], dz = r * dir[2] - sc[2];
                    if (dx * dx + dy * dy + dz * dz <= radius2) fitter.add(dx, dy, dz);
                }
            }
            PlaneFitter fit = fitter;
            if (fit.count >= extra.minPoints) {
                fit.fitPlane();
                // The plane is accepted when factor times spread is at most tolerance times
                // radius.
                if (extra.factor * fit.spread <= extra.tolerance * radius)
                    return buildSurfaceNormal(SurfaceNormal.Reason.PLANE, center, radius, fit.count, fit);
                double rs = fit.spread / radius;
                // The search stops at maxRadius, or unless the relative spread shrinks below
                // best/1.2; for example, best 0.10 and rs 0.09 stops, since 0.108 > 0.10.
                if (radius >= extra.maxRadius || rs * 1.2 > bestSpread)
                    return buildSurfaceNormal(SurfaceNormal.Reason.NOT_PLANAR, center, radius, fit.count, fit);
                bestSpread = rs;
            } else if (radius >= extra.maxRadius) {
                return buildSurfaceNormal(SurfaceNormal.Reason.FEW_POINTS, center, radius, fit.count, fit);
            }
            // For example 2, 3, 4.5, capped at maxRadius; a pass at maxRadius always returns, so
            // the loop ends.
            radius = Math.min(extra.maxRadius, radius * 1.5);
        }
    }

    private SurfaceNormal buildSurfaceNormal(SurfaceNormal.Reason reason, Measurement center, double radius,
            int count, PlaneFitter fit) {
        // With no fit or a failed fit, the spread is NaN and all three vectors are null.
        if (fit == null || !fit.fitPlane()) return new SurfaceNormal(reason, center, radius, count, Double.NaN, null, null, null);
        double[] n = fit.normal;
        double[] sc = center.savedPoint;
        // Flips the normal so it points back toward the sensor, with a non-positive dot product
        // with the centre point.
        if (n[0] * sc[0] + n[1] * sc[1] + n[2] * sc[2] > 0) n = new double[] { -n[0], -n[1], -n[2] };
        // The normal is rotated by the STAT rotation and by the transpose of the VIEW matrix.
        return new SurfaceNormal(reason, center, radius, count, fit.spread, n,
                Matrix3.multiply(settings.transform.rotation, n),
                Matrix3.multiplyTransposed(settings.grid.matrix, n));
    }

    // ---- mappa di profondita' ---------------------------------------------

    private boolean collectCorner(int gy, int gx, double[] cx, double[] cy, double[] cr, long[] ck) throws IOException {
        SphericalImage geom = settings.mapping;
        int ne = geom.elevationCount, na = geom.azimuthCount;
        // (gy,gx) is the top-left corner of a 2x2 block, so a following row must exist, and
        // without wrap a following column as well.
        if (gy < 0 || gy + 1 >= ne) return false;
        if (!geom.wrapsAround && (gx < 0 || gx + 1 >= na)) return false;
        for (int i = 0; i < 4; i++) {
            // Corner order: 0=(gy,gx), 1=(gy,gx+1), 2=(gy+1,gx), 3=(gy+1,gx+1).
            int cy2 = gy + (i >> 1), cx2 = gx + (i & 1);
            int lx = Math.floorMod(cx2, na);
            cr[i] = valueAt(cy2, lx);
            ck[i] = (long) cy2 * na + lx;
            // Corners without data keep their plain integer position.
            double[] off = (cr[i] > 0) ? offsetAt(cy2, lx) : new double[2];
            cx[i] = cx2 + off[0];
            cy[i] = cy2 + off[1];
        }
        return true;
    }

    // interpolates the range inside a triangle of corners; 0 when the point is outside or the ranges differ too much
    private double triangleWeight(int p1, int p2, int p3, double[] cx, double[] cy, double[] cr, double x, double y) {
        if (!(cr[p1] > 0) || !(cr[p2] > 0) || !(cr[p3] > 0)) return 0;
        // Rejects triangles whose ranges differ by more than stepRatio; with ratio 1.5, ranges 10
        // and 16 fail because 15 < 16.
        if (Math.min(cr[p1], Math.min(cr[p2], cr[p3]))
                * settings.stepRatio < Math.max(cr[p1], Math.max(cr[p2], cr[p3]))) return 0;
        // Barycentric coordinates of (x,y); a nearly degenerate triangle gives 0.
        double denom = (cy[p2] - cy[p3]) * (cx[p1] - cx[p3]) + (cx[p3] - cx[p2]) * (cy[p1] - cy[p3]);
        if (Math.abs(denom) < 1e-12) return 0;
        double u = ((cy[p2] - cy[p3]) * (x - cx[p3]) + (cx[p3] - cx[p2]) * (y - cy[p3])) / denom;
        double v = ((cy[p3] - cy[p1]) * (x - cx[p3]) + (cx[p1] - cx[p3]) * (y - cy[p3])) / denom;
        double w = 1 - u - v;
        if (u < -1e-9 || v < -1e-9 || w < -1e-9) return 0;
        // Harmonic blend of ranges: weights 0.5, 0.5, 0 on ranges 10 and 20 give 1/(0.05+0.025) =
        // 13.33.
        return 1 / (u / cr[p1] + v / cr[p2] + w / cr[p3]);
    }

    /** Returns the range stored in a cell of the grid (0 for no data). */
    public final double valueAt(int y, int x) throws IOException {
        // A missing tile means no data for every cell in it.
        int[][] chunk = rangeReader.readTile(chunkIndex(y, x));
        if (chunk == null) return 0;
        RangeEncoding enc = settings.depthEncoding;
        int value = chunk[0][cellIndex(y, x)];
        if (value == 0) return 0;
        // FLOAT32 codes are raw float bits; otherwise code 1 maps to 0.1, and each further step
        // multiplies by exp(logScale).
        return enc == RangeEncoding.FLOAT32 ? Float.intBitsToFloat(value)
                : 0.1 * Math.exp((value - 1) * RangeEncoding.logScale);
    }

    /** Returns the (x,y) position offsets stored in a cell of the grid. */
    private double[] offsetAt(int y, int x) throws IOException {
        // Modes 0 and 1 get their offsets from the header table.
        if (cellOffsetMode != 2) return settings.header.sample(y, x);
        int[][] chunk = offsetReader.readTile(chunkIndex(y, x));
        if (chunk == null) return new double[2];
        int idx = cellIndex(y, x);
        double ch = settings.header.channels;
        // Codes are read as signed bytes over the channel resolution; for example 0xF0 with 32
        // channels gives -0.5.
        return new double[] { (byte) chunk[0][idx] / ch, (byte) chunk[1][idx] / ch };
    }

    private int chunkIndex(int y, int x) {
        // Row-major tile index: with sampleCount 256 and 4 tile columns, cell (300,600) is in tile
        // 1*4+2 = 6.
        return (y / settings.sampleCount) * tileCols + (x / settings.sampleCount);
    }

    private int cellIndex(int y, int x) {
        // The last tile column can be narrower: for 1000 columns, x=900 is in a tile 232 wide, and
        // y=300 gives 44*232+132.
        int chunkX = x / settings.sampleCount, chunkWid = Math.min(settings.sampleCount,
                settings.mapping.azimuthCount - chunkX * settings.sampleCount);
        return (y % settings.sampleCount) * chunkWid + (x % settings.sampleCount);
    }

    // ---- gestione chunk ---------------------------------------------------

    private ByteBuffer requireChunk(String tag) throws IOException {
        if (!chunks.containsKey(tag)) throw new VpzFormatException("missing mandatory chunk: " + tag);
        return readChunk(tag);
    }

    private ByteBuffer readChunk(String tag) throws IOException {
        ChunkEntry entry = chunks.get(tag);
        ByteBuffer data = readBytes(entry.offset, entry.size);
        // A stored CRC of 0 skips the check.
        if (entry.crc != 0 && Chunks.crc32(data.array()) != entry.crc) throw new VpzFormatException("wrong CRC in chunk " + tag);
        return data;
    }

    ByteBuffer readBytes(long offset, long size) throws IOException {
        // Comparing offset with size minus length avoids the overflow that offset plus length
        // could cause.
        if (offset < 0 || size < 0 || size > Integer.MAX_VALUE || offset > channel.size() - size) {
            throw new VpzFormatException("read outside the file: offset " + offset + ", " + size + " bytes");
        }
        ByteBuffer buffer = ByteBuffer.allocate((int) size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A positional read may fill only part of the buffer, so the loop continues from the
            // current position.
            if (channel.read(buffer, offset + buffer.position()) < 0) throw new VpzFormatException("truncated file");
        }
        // After the flip, reads start at position 0, which the sequential chunk parsing relies on.
        buffer.flip();
        return buffer;
    }

    private static double[] readDoubles(ByteBuffer buffer, int count) {
        // Checking against the bytes remaining stops a corrupt count from causing a huge
        // allocation.
        if (count < 0 || count > buffer.remaining() / Double.BYTES) {
            throw new VpzFormatException("invalid value count: " + count);
        }
        double[] values = new double[count];
        for (int i = 0; i < count; i++) values[i] = buffer.getDouble();
        return values;
    }

    private static void checkRotation(double[] matrix, String name) {
        // The matrix must be a rotation to within 1e-9.
        if (!Matrix3.isRotation(matrix, 1e-9)) throw new VpzFormatException(name + " is not a rotation");
    }
}
