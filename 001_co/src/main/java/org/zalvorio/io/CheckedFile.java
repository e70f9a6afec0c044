package org.zalvorio.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.CRC32C;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * An E57 file read through its checked pages. The file is made of 1024-byte physical pages, each
 * holding 1020 bytes of data followed by the big-endian CRC-32C of those bytes. Logical offsets
 * count the data bytes only; every page read is checked against its CRC.
 */
public final class CheckedFile {

    private static final int PHYSICAL_PAGE_SIZE = 1024;
    private static final int LOGICAL_PAGE_SIZE = 1020;

    private final String fileName;
    private final RandomAccessFile file;
    private final long physicalLength;
    private long logicalPosition;

    /**
     * Open a file for reading.
     *
     * @param fileName file to open
     * @param mode     file access mode; reading (0) is the only one
     */
    public CheckedFile(String fileName, int mode) {
        this.fileName = fileName;
        try {
            file = new RandomAccessFile(fileName, "r");
            physicalLength = file.length();
        } catch (IOException e) {
            throw new E57Exception(ErrorCode.ERROR_OPEN_FAILED, "fileName=" + fileName + " " + e);
        }
    }

    /**
     * @return logical offset of a physical offset: the page checksums are not counted
     */
    public static long physicalToLogical(long physicalOffset) {
        long page = physicalOffset / PHYSICAL_PAGE_SIZE;
        long remainder = physicalOffset % PHYSICAL_PAGE_SIZE;
        return page * LOGICAL_PAGE_SIZE + Math.min(remainder, LOGICAL_PAGE_SIZE);
    }

    /**
     * @return logical length of the file
     */
    public long length() {
        return physicalToLogical(physicalLength);
    }

    /**
     * Move to a logical offset; the next read starts there.
     */
    public void seek(long logicalOffset) {
        logicalPosition = logicalOffset;
    }

    /**
     * Read bytes from the current logical offset, checking the CRC of every page read.
     *
     * @throws E57Exception if a page cannot be read or its CRC does not match
     */
    public void read(byte[] buf, int off, int len) {
        byte[] page = new byte[PHYSICAL_PAGE_SIZE];
        while (len > 0) {
            long pageIndex = logicalPosition / LOGICAL_PAGE_SIZE;
            int pageOffset = (int) (logicalPosition % LOGICAL_PAGE_SIZE);
            readPage(pageIndex, page);
            int count = Math.min(len, LOGICAL_PAGE_SIZE - pageOffset);
            System.arraycopy(page, pageOffset, buf, off, count);
            off += count;
            len -= count;
            logicalPosition += count;
        }
    }

    private void readPage(long pageIndex, byte[] page) {
        try {
            file.seek(pageIndex * PHYSICAL_PAGE_SIZE);
            file.readFully(page);
        } catch (IOException e) {
            throw new E57Exception(ErrorCode.ERROR_READ_FAILED,
                    "fileName=" + fileName + " pageIndex=" + pageIndex + " " + e);
        }
        CRC32C crc = new CRC32C();
        crc.update(page, 0, LOGICAL_PAGE_SIZE);
        int stored = ByteBuffer.wrap(page, LOGICAL_PAGE_SIZE, 4).getInt();
        if ((int) crc.getValue() != stored) {
            throw new E57Exception(ErrorCode.ERROR_BAD_CHECKSUM,
                    "fileName=" + fileName + " pageIndex=" + pageIndex);
        }
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            throw new E57Exception(ErrorCode.ERROR_CLOSE_FAILED, "fileName=" + fileName + " " + e);
        }
    }
}
