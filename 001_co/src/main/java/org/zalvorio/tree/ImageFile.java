/*
 * Opens an E57 file, checks that the XML section named in the header fits inside the file, reads
 * those bytes, and passes them to XmlReader along with this image file. The open flag gates many
 * methods through checkOpen, and node getters call isOpen, so close makes the whole tree unusable
 * at once. Registered namespace prefixes decide which prefixed element names isValidName accepts,
 * and parsePath relies on isValidName to split and check each path segment for StructureNode
 * lookups. Physical-to-logical offset conversion goes through offsetMapper.
 */
package org.zalvorio.tree;

import java.util.ArrayList;
import java.util.List;

import org.zalvorio.io.CheckedFile;
import org.zalvorio.io.FileHeader;
import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * Root object of the E57 node tree.
 */
public final class ImageFile implements AutoCloseable {

    private final String fileName;
    /**
     * Set before any reading, because every Node constructor calls checkFileOpen and would fail
     * while this is false; close clears it.
     */
    private boolean open;

    private int changeCount = 0;

    // Registered XML namespaces: prefixes and their URIs, matched by index.
    private final List<String> prefixes = new ArrayList<>();
    /**
     * Parallel to prefixes: the URI at index i belongs to the prefix at index i. addNamespace
     * appends to both lists together, so their sizes stay equal.
     */
    private final List<String> namespaceUris = new ArrayList<>();

    /**
     * Null until setRoot is called, so getRoot may return null.
     */
    private StructureNode root;

    // Kept open for the lifetime of the ImageFile object.
    private CheckedFile file;
    private OffsetMapper offsetMapper;

    /**
     * Open an E57 image file and read its XML section.
     *
     * @param fileName E57 top level filename
     * @param mode     file access mode
     */
    public ImageFile(String fileName, int mode) {
        this.fileName = fileName;
        // Must be true before XmlReader runs, since nodes created during the read check isOpen.
        this.open = true;

        CheckedFile file = null;
        try {
            file = new CheckedFile(fileName, mode);
            FileHeader physical = FileHeader.read(file);
            // The header stores a physical offset, but the file length and seek work in logical
            // offsets, so the offset is converted first.
            long xmlLogicalOffset = CheckedFile.physicalToLogical(physical.getXmlPhysicalOffset());
            long xmlLogicalLength = physical.getXmlLogicalLength();
            // Both values are treated as unsigned 64-bit numbers, and the second test compares
            // against the remaining length so offset plus length is never summed. For example,
            // with length 1000, offset 900 and XML length 200, 200 exceeds 100 and the file is
            // rejected.
            if (Long.compareUnsigned(xmlLogicalOffset, file.length()) > 0
                    || Long.compareUnsigned(xmlLogicalLength, file.length() - xmlLogicalOffset) > 0) {
                throw new E57Exception(ErrorCode.ERROR_INTERNAL,
                        "fileName=" + fileName + " xmlLogicalOffset=" + xmlLogicalOffset
                                + " xmlLogicalLength=" + Long.toUnsignedString(xmlLogicalLength)
                                + " length=" + file.length());
            }
            // A Java array is indexed by int, so the XML bytes must fit in one array.
            if (xmlLogicalLength > Integer.MAX_VALUE) {
                throw new E57Exception(ErrorCode.ERROR_INTERNAL,
                        "fileName=" + fileName + " xmlLogicalLength=" + xmlLogicalLength
                                + " (XML section larger than 2 GiB)");
            }
            byte[] xml = new byte[(int) xmlLogicalLength];
            file.seek(xmlLogicalOffset);
            file.read(xml, 0, xml.length);

            this.file = file;
            // The mapper delegates to the same static conversion used for the XML offset above.
            this.offsetMapper = new OffsetMapper() {
                @Override
                public long toLogicalOffset(long physicalOffset) {
                    return CheckedFile.physicalToLogical(physicalOffset);
                }
            };

            new XmlReader(this).read(xml);
        } catch (RuntimeException e) {
            // On a RuntimeException, the local handle is closed before rethrowing so a failed open
            // does not leave the file held.
            if (file != null) {
                file.close();
            }
            throw e;
        }
    }

    /**
     * @return top level of the node tree
     */
    public StructureNode getRoot() {
        checkOpen();
        return root;
    }

    void setRoot(StructureNode root) {
        this.root = root;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        // Can be called repeatedly: a second call finds file null and only clears open again.
        if (file != null) {
            file.close();
            file = null;
        }
        open = false;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Register an XML namespace prefix.
     *
     * @param prefix namespace prefix, e.g. "e57"
     * @param uri    namespace uri
     */
    public void addNamespace(String prefix, String uri) {
        checkOpen();
        // The prefix is checked first, so a pair that repeats both prefix and URI reports the
        // duplicate prefix.
        if (getNamespaceUri(prefix) != null) {
            throw new E57Exception(ErrorCode.ERROR_DUPLICATE_NAMESPACE_PREFIX,
                    "prefix=" + prefix + " uri=" + uri);
        }
        // Look up a prefix already bound to this URI, or null if there is none.
        String existingPrefixForUri = null;
        for (int i = 0; i < prefixes.size(); i++) {
            if (namespaceUris.get(i).equals(uri)) {
                existingPrefixForUri = prefixes.get(i);
                break;
            }
        }
        if (existingPrefixForUri != null) {
            throw new E57Exception(ErrorCode.ERROR_DUPLICATE_NAMESPACE_URI,
                    "prefix=" + prefix + " uri=" + uri);
        }
        prefixes.add(prefix);
        namespaceUris.add(uri);
    }

    /**
     * @param prefix a namespace prefix
     * @return URI for specified prefix, or null if not set
     */
    public String getNamespaceUri(String prefix) {
        checkOpen();
        for (int i = 0; i < prefixes.size(); i++) {
            if (prefixes.get(i).equals(prefix)) {
                return namespaceUris.get(i);
            }
        }
        return null;
    }

    /**
     * Check that the given name is a valid element name whose prefix, if any, is registered.
     */
    public boolean isValidName(String elementName) {
        // Every rejection, including a closed file, is thrown as an E57Exception and turned into
        // false by the catch.
        try {
            checkOpen();
            if (elementName.isEmpty()) {
                throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME, "elementName=" + elementName);
            }

            // Special case - name may be a purely numeric index in path
            char first = elementName.charAt(0);
            QualifiedName qname;
            // A name starting with a digit must be all digits, for example "12". It gets an empty
            // prefix, so the namespace check is skipped. A name like "1a" is rejected.
            if (first >= '0' && first <= '9') {
                for (int i = 1; i < elementName.length(); i++) {
                    char c = elementName.charAt(i);
                    if (c < '0' || c > '9') {
                        throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                                "elementName=" + elementName);
                    }
                }
                qname = new QualifiedName("", "");
            } else {
                // Is 1st character allowed?
                if (first < 128 && !isNameStartChar(first)) {
                    throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME, "elementName=" + elementName);
                }
                // Are following chars allowed?
                for (int i = 1; i < elementName.length(); i++) {
                    char c = elementName.charAt(i);
                    if (c < 128) {
                        boolean ok = isNameStartChar(c)
                                || c == ':'
                                || (c >= '0' && c <= '9')
                                || c == '-'
                                || c == '.';
                        if (!ok) {
                            throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                                    "elementName=" + elementName);
                        }
                    }
                }
                // "e57:x" splits into prefix "e57" and local part "x". "a:b:c" is rejected for its
                // second colon, and "a:" for its empty local part.
                int colonIndex = elementName.indexOf(':');
                if (colonIndex >= 0) {
                    if (elementName.indexOf(':', colonIndex + 1) >= 0) {
                        throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                                "elementName=" + elementName);
                    }
                    String prefix = elementName.substring(0, colonIndex);
                    String localPart = elementName.substring(colonIndex + 1);
                    if (prefix.isEmpty() || localPart.isEmpty()) {
                        throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                                "elementName=" + elementName
                                        + " prefix=" + prefix + " localPart=" + localPart);
                    }
                    qname = new QualifiedName(prefix, localPart);
                } else {
                    qname = new QualifiedName("", elementName);
                }
            }

            // All name chars OK, is prefix valid?
            if (!qname.getPrefix().isEmpty() && getNamespaceUri(qname.getPrefix()) == null) {
                throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                        "elementName=" + elementName + " prefix=" + qname.getPrefix());
            }

            return true;
        } catch (E57Exception e) {
            return false;
        }
    }

    private static boolean isNameStartChar(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch == '_';
    }

    /**
     * For "/data3D/0/", the result is absolute with elements ["data3D", "0", ""]. For "/", it is
     * absolute with no elements.
     */
    ParsedPath parsePath(String pathName) {
        List<String> elements = new ArrayList<>();

        if (pathName.isEmpty()) {
            throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME, "pathName=" + pathName);
        }

        boolean isRelativePath;
        int idx = 0;
        if (pathName.charAt(0) == '/') {
            isRelativePath = false;
            idx++;
        } else {
            isRelativePath = true;
        }

        while (idx < pathName.length()) {
            int slash = pathName.indexOf('/', idx);
            String name = slash < 0 ? pathName.substring(idx) : pathName.substring(idx, slash);
            // A doubled slash such as "a//b" yields an empty segment, which isValidName rejects.
            if (!isValidName(name)) {
                throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                        "pathName=" + pathName + " elementName=" + name);
            }
            elements.add(name);
            if (slash < 0) {
                break;
            }
            // The "" element is the only way a trailing slash survives parsing.
            if (slash == pathName.length() - 1) {
                // Add an empty string to record that trailing slash was present
                elements.add("");
                break;
            }
            idx = slash + 1;
        }

        if (isRelativePath && elements.isEmpty()) {
            throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME, "pathName=" + pathName);
        }

        return new ParsedPath(isRelativePath, elements);
    }

    // Join path elements back into a single '/' separated path string.
    // Used internally when a subtree search needs to re-resolve a suffix path.
    static String joinPath(boolean isRelativePath, List<String> elements) {
        // (false, ["a","b"]) gives "/a/b", and (true, ["a"]) gives "a". A trailing "" element
        // restores a trailing slash.
        StringBuilder sb = new StringBuilder();
        if (!isRelativePath) {
            sb.append('/');
        }
        for (int i = 0; i < elements.size(); i++) {
            sb.append(elements.get(i));
            if (i < elements.size() - 1) {
                sb.append('/');
            }
        }
        return sb.toString();
    }

    /**
     * Convert a physical offset into a logical offset through the file's offset mapper.
     */
    long toLogicalOffset(long physicalOffset) {
        checkOpen();
        // Throws if no mapper has been set.
        if (offsetMapper == null) {
            throw new E57Exception(ErrorCode.ERROR_INTERNAL,
                    "fileName=" + fileName + " has no file access");
        }
        return offsetMapper.toLogicalOffset(physicalOffset);
    }

    // Number of images if /images2D vector exists, 0 otherwise.
    public int getImageCount() {
        // Returns 0 when there is no root or no /images2D. If /images2D exists but is not a
        // VectorNode, asType throws.
        boolean success = root != null && root.hasChild("/images2D");
        int imageCount = 0;
        if (success) {
            VectorNode vn = root.getNode("/images2D").asType(VectorNode.class);
            imageCount = vn.getChildCount();
        }
        return imageCount;
    }

    private void checkOpen() {
        if (!open) {
            throw new E57Exception(ErrorCode.ERROR_IMAGE_FILE_NOT_OPEN,
                    "fileName=" + fileName);
        }
    }
}
