package org.zalvorio.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * The 48-byte little-endian header at the start of an E57 file: the signature "ASTM-E57",
 * major and minor version (u32), physical file length, XML physical offset, XML logical length
 * and page size (u64).
 */
public final class FileHeader {

    private static final String SIGNATURE = "ASTM-E57";
    private static final int SIZE = 48;

    private final long xmlPhysicalOffset;
    private final long xmlLogicalLength;

    private FileHeader(long xmlPhysicalOffset, long xmlLogicalLength) {
        this.xmlPhysicalOffset = xmlPhysicalOffset;
        this.xmlLogicalLength = xmlLogicalLength;
    }

    /**
     * Read the header at the start of the file.
     *
     * @throws E57Exception if the file does not start with the E57 signature
     */
    public static FileHeader read(CheckedFile file) {
        byte[] bytes = new byte[SIZE];
        file.seek(0);
        file.read(bytes, 0, SIZE);
        String signature = new String(bytes, 0, SIGNATURE.length(), StandardCharsets.US_ASCII);
        if (!SIGNATURE.equals(signature)) {
            throw new E57Exception(ErrorCode.ERROR_BAD_FILE_SIGNATURE, "signature=" + signature);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        return new FileHeader(buffer.getLong(24), buffer.getLong(32));
    }

    /**
     * @return physical offset of the XML section
     */
    public long getXmlPhysicalOffset() {
        return xmlPhysicalOffset;
    }

    /**
     * @return logical length of the XML section, in bytes
     */
    public long getXmlLogicalLength() {
        return xmlLogicalLength;
    }
}
