/*
 * Decodes a binary scan file through a SeekableByteChannel: a 62-byte big-endian header, then
 * 10-byte section entries, each pointing at a gzip-compressed row block. Every method sets the
 * channel position itself, so the calls can come in any order on one open channel. @SneakyThrows
 * lets IOException escape undeclared.
 */
package co.melnoria.e57.io;

import co.melnoria.e57.Precision;
import co.melnoria.e57.Scale;
import co.melnoria.e57.ScanType;
import co.melnoria.e57.io.buffer.SeekableBytes;

import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

import lombok.SneakyThrows;

public final class E57FileReader {
    public final static ScanHeader readHeader(final SeekableByteChannel in) {
        return readHeaderChecked(in, false);
    }
    
    /**
     * Reads the header from offset 0. An unknown type, scale or precision code makes
     * Optional.get() throw NoSuchElementException.
     */
    @SneakyThrows
    public final static ScanHeader readHeaderChecked(final SeekableByteChannel in, boolean nonZeroCheck) {
        ScanHeader tagScan = new ScanHeader();
        ByteBuffer buffer = ByteBuffer.allocate(62);
        in.position(0);
        in.read(buffer);
        buffer.flip();
        tagScan.typeCode = buffer.getShort();
        tagScan.scanType = ScanType.valueOf(tagScan.typeCode).get();
        tagScan.columnCount = buffer.getInt();
        tagScan.rowCount = buffer.getInt();
        tagScan.translationX = buffer.getFloat();
        tagScan.translationY = buffer.getFloat();
        tagScan.translationZ = buffer.getFloat();
        tagScan.rotationW = buffer.getFloat();
        tagScan.rotationX = buffer.getFloat();
        tagScan.rotationY = buffer.getFloat();
        tagScan.rotationZ = buffer.getFloat();
        tagScan.poseExtraX = buffer.getFloat();
        tagScan.poseExtraY = buffer.getFloat();
        tagScan.timestamp = buffer.getLong();
        tagScan.scale = Scale.valueOf(buffer.getShort()).get();
        tagScan.precision = Precision.valueOf(buffer.getShort()).get();
        tagScan.rowMinimum = buffer.getInt();
        // pointSize is the stride of one column in a decompressed row: SINGLE cartesian is 4 * 3 =
        // 12 bytes, and HALF spherical is 2, because spherical scans store only the range.
        switch (tagScan.scanType) {
        case SPHERICAL_RANGE:
            tagScan.pointSize = tagScan.precision.length();
            break;
        case CARTESIAN:
            tagScan.pointSize = tagScan.precision.length() * 3;
            break;
        }
        return tagScan;
    }
    
    /**
     * Offset 58 is the header's rowMinimum field, which comes after 2+4+4+36+8+2+2 bytes.
     */
    @SneakyThrows
    public final static int readDataCount(final SeekableByteChannel in) {
        in.position(58);
        return ChannelInts.readInt(in);
    }

    /**
     * For example, the entry for row 3 starts at 62 + 3 * 10 = 92.
     */
    @SneakyThrows
    public final static Section readSection(final SeekableByteChannel in, final int rowIndex) {
        // 10-byte section entries follow the 62-byte header
        int offset = 62 + rowIndex * 10;
        ByteBuffer buffer = ByteBuffer.allocate(10);
        in.position(offset);
        in.read(buffer);
        buffer.flip();
        // Each entry is a short followed by two ints, passed to Section in file order.
        return new Section(buffer.getShort(), buffer.getInt(), buffer.getInt());
    }

    /**
     * Loads section.length bytes from section.offset and gunzips them into an in-memory buffer
     * that ScanReader can position, size and read.
     */
    @SneakyThrows
    public final static SeekableBytes readCompressedData(final SeekableByteChannel in, final Section section) {
        ByteBuffer buffer = ByteBuffer.allocate(section.length);
        in.position(section.offset);
        in.read(buffer);
        buffer.flip();
        return Gzip.decompress(buffer.array());
    }
}
