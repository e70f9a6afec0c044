/*
 * Reads one point from a scan file on disk. It opens the path, shifts the requested row into the
 * header's row window, bounds-checks it, loads and gunzips that row's section, and decodes the
 * bytes for the requested column. Cartesian scans store x, y, z per column; spherical-range scans
 * store only a range and need yaw and pitch. Decoded points are rotated and then translated by the
 * header pose. An empty result means the row lies outside the window, the section is empty, the
 * block is too short, or the point is zero.
 */
package co.melnoria.e57.io;

import co.melnoria.e57.util.HalfFloat;
import co.melnoria.e57.exception.E57IOException;
import co.melnoria.e57.exception.E57IndexOutOfBoundsException;
import co.melnoria.e57.io.buffer.SeekableBytes;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Optional;

import lombok.SneakyThrows;

public final class ScanReader {
    // angle limits in degrees: 0=yaw max, 1=pitch min, 2=yaw min, 3=pitch max
    private static final float[] ANGLE_BOUNDS = new float[] { 180f, -90f, -180f, 90f };

    /**
     * The row is absolute; readPointAt rebases it against the header's row window.
     */
    public final static Optional<ScanPoint> readPointByIndex(Path e57path, int column, int row) {
        return readPointAt(e57path, ScanIndex.of(column, row));
    }

    /**
     * column and row are grid sizes, so one is subtracted from each to give the largest index
     * before the angles are mapped.
     */
    public final static Optional<ScanPoint> readPointByAngle(Path e57path, int column, int row, float bearing, float inclination) {
        return readPointAt(e57path,
                toIndex(column - 1, row - 1, bearing, inclination));
    }

    private final static Optional<ScanPoint> readPointAt(Path e57path, ScanIndex index) {
        try (final SeekableByteChannel in = Files.newByteChannel(e57path, StandardOpenOption.READ)) {
            // dataCount ends up holding rowMinimum (offset 58) and rowIndex holds rowCount (offset
            // 6), which are the start and length of the row window.
            final int dataCount = E57FileReader.readDataCount(in);
            in.position(6);
            final int rowIndex = ChannelInts.readInt(in);
            // Rebases index.rowIndex in place before the header and section reads, so both use the
            // row relative to rowMinimum.
            if (!tryOffsetRow(index, dataCount, rowIndex)) {
                return Optional.empty();
            }
            ScanHeader header = E57FileReader.readHeader(in);
            checkBounds(index, header);
            final Section section = E57FileReader.readSection(in, index.rowIndex);
            // An offset of 0 marks a row with no stored block.
            if (section.offset == 0) {
                return Optional.empty();
            }
            final SeekableBytes bytes = E57FileReader.readCompressedData(in, section);
            return resolvePoint(header, bytes, index);
        } catch (IOException e) {
            // IOExceptions thrown undeclared by the @SneakyThrows readers are caught here too,
            // because the catch matches the runtime type.
            throw new E57IOException("Error reading scan point: " + e.getClass().getName() +
                    (e.getMessage() != null ? ": " + e.getMessage() : ""));
        }
    }

    /**
     * Spherical scans accept only a SphericalIndex, since the range needs yaw and pitch to be
     * placed; every other scan type is decoded as cartesian. A null point becomes an empty
     * Optional.
     */
    final static Optional<ScanPoint> resolvePoint(ScanHeader header, final SeekableBytes bytes,
            final ScanIndex index) {
        ScanPoint point = null;
        switch (header.scanType) {
        case SPHERICAL_RANGE: {
            if (index instanceof SphericalIndex) {
                point = readSpherical(bytes, header, SphericalIndex.class.cast(index));
            } else {
                throw new E57IOException("Invalid spherical scan point read request: yaw and pitch coordinates are missing");
            }
            break;
        }
        default: {
            point = readCartesian(bytes, header, index);
            break;
        }
        }
        if (point != null) {
            applyTransform(header, point);
        }
        return Optional.ofNullable(point);
    }

    /**
     * Yaw 180 maps to column columnMax and -180 to column 0; yaw 90 with columnMax 100 gives
     * round(-270 / -360 * 100) = 75. Pitch 90 maps to row 0 and -90 to rowMax; pitch 0 with rowMax
     * 50 gives 25.
     */
    final static SphericalIndex toIndex(int columnMax, int rowMax, float yaw, float pitch) {
        // Yaw is shifted by a single turn, so 200 becomes -160.
        if (yaw > 180f) {
            yaw = yaw - 360f;
        } else if (yaw < -180f) {
            yaw = yaw + 360f;
        }
        int colIdx = Math.round((-yaw - ANGLE_BOUNDS[0]) / (ANGLE_BOUNDS[2] - ANGLE_BOUNDS[0]) * columnMax);
        int rowIdx = Math.round(
                (ANGLE_BOUNDS[3] - pitch) / (ANGLE_BOUNDS[3] - ANGLE_BOUNDS[1]) * rowMax);
        // An index past either end wraps by one grid width: pitch 100 with rowMax 50 gives
        // round(-2.78) = -3, which becomes row 47.
        if (colIdx < 0) {
            colIdx = columnMax + colIdx;
        } else {
            if (colIdx > columnMax) {
                colIdx = colIdx - columnMax;
            }
        }
        if (rowIdx < 0) {
            rowIdx = rowMax + rowIdx;
        } else {
            if (rowIdx > rowMax) {
                rowIdx = rowIdx - rowMax;
            }
        }
        return SphericalIndex.of(colIdx, rowIdx, yaw, pitch);
    }

    /**
     * Applies the same row rebasing as a file read, using the header's rowMinimum and rowCount,
     * then throws if the rebased index lies outside the grid.
     */
    public final static boolean moveToRowRange(SphericalIndex index, ScanHeader header) {
        if (!tryOffsetRow(index, header.rowMinimum, header.rowCount)) {
            return false;
        } else {
            checkBounds(index, header);
        }
        return true;
    }

    /**
     * Mutates the index: with minRowIndex 100 and rowSize 50, row 120 becomes 20 and true is
     * returned, while 99 or 150 are left unchanged and return false.
     */
    private final static boolean tryOffsetRow(ScanIndex index, int minRowIndex, int rowSize) {
        if ((index.rowIndex >= minRowIndex) && (index.rowIndex < minRowIndex + rowSize)) {
            index.rowIndex = index.rowIndex - minRowIndex;
        } else {
            return false;
        }
        return true;
    }

    /**
     * The exception message gives the valid range as 0 to count - 1.
     */
    private final static void checkBounds(ScanIndex index, ScanHeader header) {
        if (index.columnOutOfBounds(header.columnCount)) {
            throw new E57IndexOutOfBoundsException(
                    String.format("Column index %d out of bounds %d %d", index.columnIndex, 0, header.columnCount - 1));
        }
        if (index.rowOutOfBounds(header.rowCount)) {
            throw new E57IndexOutOfBoundsException(
                    String.format("Row index %d out of bounds %d %d", index.rowIndex, 0, header.rowCount - 1));
        }
    }

    /**
     * A row block stores columns back to back, so column 5 with a 12-byte stride starts at byte
     * 60. A block too short to hold the whole point gives null.
     */
    @SneakyThrows
    private final static ScanPoint readCartesian(final SeekableBytes bytes, final ScanHeader header,
            final ScanIndex index) {
        int initialPosition = index.columnIndex * header.pointSize;
        if (initialPosition > bytes.size() - header.pointSize) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(header.pointSize);
        bytes.position(initialPosition);
        bytes.read(buffer);
        buffer.flip();
        float cartesianX, cartesianY, cartesianZ;
        switch (header.precision) {
        case HALF: {
            cartesianX = HalfFloat.toFloat(buffer.getShort());
            cartesianY = HalfFloat.toFloat(buffer.getShort());
            cartesianZ = HalfFloat.toFloat(buffer.getShort());
            break;
        }
        default:
            cartesianX = buffer.getFloat();
            cartesianY = buffer.getFloat();
            cartesianZ = buffer.getFloat();
            break;
        }
        // A point at exactly 0, 0, 0 is treated as absent.
        if (cartesianX == 0 && cartesianY == 0 && cartesianZ == 0) {
            return null;
        }
        return ScanPoint.create(index.columnIndex, index.rowIndex, cartesianX, cartesianY, cartesianZ);
    }

    /**
     * Decodes only the range at the column's offset and converts it using the index angles: range
     * 2 at yaw 90 and pitch 0 gives x 2, y about 0 and z 0.
     */
    @SneakyThrows
    private final static ScanPoint readSpherical(final SeekableBytes bytes, final ScanHeader header,
            final SphericalIndex index) {
        int initialPosition = index.columnIndex * header.pointSize;
        if (initialPosition > bytes.size() - header.pointSize) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(header.pointSize);
        bytes.position(initialPosition);
        bytes.read(buffer);
        buffer.flip();
        float range;
        switch (header.precision) {
        case HALF: {
            range = HalfFloat.toFloat(buffer.getShort());
            break;
        }
        default:
            range = buffer.getFloat();
            break;
        }
        // A range of exactly 0 yields null.
        if (range == 0) {
            return null;
        }
        // Degrees to radians.
        double yaw = index.yaw * 0.017453292f;
        double pitch = index.pitch * 0.017453292f;
        double cartesianX = range * Math.sin(yaw) * Math.cos(pitch);
        double cartesianY = range * Math.cos(yaw) * Math.cos(pitch);
        double cartesianZ = range * Math.sin(pitch);
        return ScanPoint.createFromDoubles(index.columnIndex, index.rowIndex, cartesianX, cartesianY, cartesianZ);
    }

    /**
     * Rotation must come first; translating first would rotate the offset as well.
     */
    private static void applyTransform(ScanHeader header, ScanPoint point) {
        applyRotation(header, point);
        applyTranslation(header, point);
    }

    private static void applyRotation(ScanHeader header, ScanPoint point) {
        final Rotation rotation = new Rotation(header.rotationW, header.rotationX, header.rotationY,
                header.rotationZ);
        final Rotation rotated = rotation.apply(point.getCartesianX(), point.getCartesianY(), point.getCartesianZ());
        point.setCartesian(rotated.x, rotated.y, rotated.z);
    }

    private static void applyTranslation(ScanHeader header, ScanPoint point) {
        point.setCartesian(header.translationX + point.getCartesianX(), header.translationY + point.getCartesianY(),
                header.translationZ + point.getCartesianZ());
    }
}
