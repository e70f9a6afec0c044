/*
 * Lists the content kinds the application knows and answers questions about how each is
 * classified. At startup, load binds MimeType records to the constants by constant name and binds
 * group records to Groups by key. Until load has run, every constant is unbound, so its accessors
 * return null or false and lookups by MIME string or extension fall back to BLACK. Static helpers
 * take a MIME string, a BucketElement or a file Path and resolve it to a constant with a linear
 * search over values(). They then hand the question to an instance predicate. The bound records
 * sit in mutable enum fields that every caller shares.
 */
package co.melnoria.plantview.local.components.io.mimetype;

import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.MimeGroup;
import co.melnoria.projects.domain.MimeType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public enum MimeTypes {

    BLACK,
    ROOT,
    FOLDER,
    MAP,
    PLACEHOLDER,
    CPANO,
    CPANO_ASSET,
    EPANO,
    TRUVIEW,
    SCALYPSO,
    SCALYPSO_ASSET,
    PVZ,
    PVZ_ASSET,
    VPZ,
    VPZ_ASSET,
    JETSTREAM,
    PDF,
    DOC,
    DOCX,
    XLS,
    XLSX,
    PPT,
    PPTX,
    ODT,
    ODS,
    ODP,
    RTF,
    TXT,
    WMV,
    MOV,
    MP4,
    MPEG,
    AVI,
    X_3GP,
    CAD,
    NAVISWORKS,
    MICROSTATION,
    REVIT,
    RECAP,
    RECAP_ASSET,
    RECAP_RCS,
    JPEG,
    PNG,
    ZIP,
    RAR,
    X_7Z,
    ;

    /**
     * Set only by load. Null means no loaded record had this constant's name as its code, and most
     * accessors below then return null or false.
     */
    private MimeType type;

    public String mimeType() {
        return hasType() ? type.getMimeType() : null;
    }

    /**
     * The trailing space separates this Font Awesome prefix from the icon style that icon and
     * Groups.icon append.
     */
    public static final String FA_CLASS = "fa fa-fw ";

    public String icon() {
        return hasType() ? FA_CLASS.concat(type.getIconStyle()) : null;
    }

    public MimeType type() {
        return type;
    }

    public boolean hasType() {
        return type != null;
    }

    public String typeName() {
        return hasType() ? type.getName() : null;
    }

    public String typeGroupName() {
        return hasType() ? type.getGroup().getName() : null;
    }

    public String typeGroupKey() {
        return hasType() ? type.getGroup().getKey() : null;
    }

    public Integer typeGroupPriority() {
        // Boxed so that an unbound constant can report null instead of a default priority.
        return hasType() ? Integer.valueOf(type.getGroup().getPriority()) : null;
    }

    private static final String CROPPED_PATH = "cropped/";
    private static final String PREVIEW_PATH = "preview/";

    public String croppedPath() {
        // Example: a type whose MIME string is application/pdf gives cropped/application/pdf, so
        // the slash in the MIME string becomes a path separator.
        return hasType() ? CROPPED_PATH.concat(type.getMimeType()) : null;
    }

    public String previewPath() {
        return hasType() ? PREVIEW_PATH.concat(type.getMimeType()) : null;
    }

    public String getExt() {
        return hasType() ? type.getExt() : null;
    }

    public String[] getExtArray() {
        return hasType() ? type.getExtArray() : null;
    }

    public boolean notEquals(MimeTypes other) {
        return !this.equals(other);
    }

    /**
     * Comes from the bound record, unlike isRawLayer, which is fixed to JPEG, PNG and PDF whether
     * or not they are bound.
     */
    public boolean isLayer() {
        return hasType() && type.isLayer();
    }

    public boolean nonLayer() {
        return !isLayer();
    }

    public boolean isRawLayer() {
        return equals(JPEG) || equals(PNG) || equals(PDF);
    }

    public boolean noRawLayer() {
        return !isRawLayer();
    }

    public boolean hasTiles() {
        return hasType() && type.isUseTiles();
    }

    public boolean noTiles() {
        return !hasTiles();
    }

    public boolean hasThumbs() {
        return hasType() && type.isUseThumbs();
    }

    public boolean noThumbs() {
        return !hasThumbs();
    }

    public boolean isRoot() {
        return this.equals(ROOT);
    }

    public boolean nonRoot() {
        return !isRoot();
    }

    public boolean hasExt() {
        return hasType() && type.hasExt();
    }

    public boolean hasExt(String ext) {
        // How extensions match is decided by MimeType.matchExt; this only guards against an
        // unbound constant.
        return hasType() && type.matchExt(ext);
    }

    public boolean is(String type) {
        // The parameter shadows the field, hence this.type. The comparison is case-sensitive, and
        // a null argument gives false.
        return hasType() && this.type.getMimeType().equals(type);
    }

    public boolean is(BucketElement be) {
        // Check by mimeType type:
        return hasType() && type.getMimeType().equals(be.getMimeType());
    }

    public boolean not(String type) {
        return !is(type);
    }

    public boolean not(BucketElement be) {
        return !is(be);
    }

    public boolean isTruview() {
        return this.equals(TRUVIEW);
    }

    public boolean isScalypso() {
        return this.equals(SCALYPSO);
    }

    public boolean isPvz() {
        return this.equals(PVZ);
    }

    public boolean isVpz() {
        return this.equals(VPZ);
    }

    public boolean isRecap() {
        return this.equals(RECAP);
    }

    public boolean isNavisworks() {
        return this.equals(NAVISWORKS);
    }

    public boolean isCPano() {
        return this.equals(CPANO);
    }

    /**
     * RECAP counts as a scan here, but isOnlineType handles RECAP on its own terms.
     */
    public boolean isScan() {
        return this.equals(TRUVIEW)
                || this.equals(SCALYPSO)
                || this.equals(RECAP)
                || this.equals(PVZ)
                || this.equals(VPZ);
    }

    public boolean isImage() {
        return this.equals(JPEG)
                || this.equals(PNG);
    }

    public boolean isPano() {
        return this.equals(EPANO) || this.equals(CPANO);
    }

    public boolean isPdf() {
        return this.equals(PDF);
    }

    public boolean isDocument() {
        return this.equals(DOC)
                || this.equals(DOCX)
                || this.equals(XLS)
                || this.equals(XLSX)
                || this.equals(PPT)
                || this.equals(PPTX)
                || this.equals(ODT)
                || this.equals(ODS)
                || this.equals(ODP)
                || this.equals(RTF)
                || this.equals(TXT);
    }

    public boolean isMap() {
        return this.equals(MAP);
    }

    public boolean isFolder() {
        return this.equals(FOLDER);
    }

    public boolean nonFolder() {
        return !isFolder();
    }

    public boolean isPlaceholder() {
        return this.equals(PLACEHOLDER);
    }

    public boolean nonPlaceholder() {
        return !this.isPlaceholder();
    }

    public boolean is3D() {
        return isPano() || isScan();
    }

    public boolean is2D() {
        return isImage() || isPdf();
    }

    public boolean isAlwaysDownloaded() {
        return isMap() || isFolder() || isPlaceholder();
    }

    public static boolean hasCacheProperty(BucketElement be) {
        // A thumbnail or tiles on the element both count as cached content.
        return Objects.nonNull(be.getThumbnail()) || Objects.nonNull(be.getTiles());
    }

    public static boolean withoutCacheProperty(BucketElement be) {
        return !hasCacheProperty(be);
    }

    public static boolean isOnlineType(BucketElement be) {
        // Unknown or null MIME strings resolve to BLACK, which is not in the list below, so such
        // elements are not online.
        MimeTypes type = of(be);
        if (type.equals(RECAP)) {
            // A RECAP element is online only when its truview data has coordinates and it has a
            // thumbnail or tiles. getTruview() must return non-null for RECAP elements.
            return be.getTruview().hasCoords() && hasCacheProperty(be);
        }
        return type.isDocument()
                || type.equals(CPANO)
                || type.equals(EPANO)
                || type.equals(JPEG)
                || type.equals(PNG)
                || type.equals(PDF)
                || type.equals(PVZ)
                || type.equals(VPZ)
                || type.equals(TRUVIEW)
                || type.equals(SCALYPSO);
    }

    public static boolean notOnlineType(BucketElement be) {
        return !isOnlineType(be);
    }

    public static boolean isOnlineServingData(BucketElement be) {
        return of(be).isOnlineServingData();
    }

    public boolean isOnlineServingData() {
        // Narrower than isOnlineType: images, panoramas, TRUVIEW and SCALYPSO are left out.
        return this.isPdf()
                || this.isPvz()
                || this.isVpz()
                || this.isDocument();
    }

    public static String iconOf(String mimeType) {
        return of(mimeType).icon();
    }

    public static String typeNameOf(String mimeType) {
        return of(mimeType).typeName();
    }

    public static String typeGroupNameOf(String mimeType) {
        return of(mimeType).typeGroupName();
    }

    public static String typeGroupKeyOf(String mimeType) {
        return of(mimeType).typeGroupKey();
    }

    public static String typeOf(Path path) {
        // Directories give null instead of a MIME string.
        if (Files.isDirectory(path)) {
            return null;
        }
        String fileName = path.getFileName().toString();
        // Only the text after the last dot is used, so archive.tar.gz looks up gz, and a name
        // ending in a dot looks up an empty extension.
        int dot = fileName.lastIndexOf('.');
        if (dot > -1) {
            String ext = fileName.substring(dot + 1);
            return typeOf(ext);
        }
        // A name without a dot gets BLACK's MIME string, which is null if BLACK was not bound.
        return MimeTypes.BLACK.mimeType();
    }

    public static String typeOf(String ext) {
        // An extension no constant matches falls back to BLACK, so the result is BLACK's MIME
        // string.
        return searchByExt(ext).mimeType();
    }

    public static boolean isImage(String type) {
        return (of(type).isImage());
    }

    public static boolean isImage(BucketElement be) {
        return (be != null && isImage(be.getMimeType()));
    }

    public static boolean nonImage(String type) {
        return !(isImage(type));
    }

    public static boolean nonImage(BucketElement be) {
        // Unlike nonImage(String), a null element gives false, so isImage and nonImage are both
        // false for null. nonPdf follows the same rule.
        return (be != null && nonImage(be.getMimeType()));
    }

    public static boolean isPanorama(String type) {
        return (of(type).isPano());
    }

    public static boolean isPano(BucketElement be) {
        return (be != null && isPano(be.getMimeType()));
    }

    public static boolean isPano(String type) {
        return isPanorama(type);
    }

    public static boolean isScan(BucketElement be) {
        return (be != null && isScan(be.getMimeType()));
    }

    public static boolean isScan(String type) {
        return of(type).isScan();
    }

    public static boolean isPdf(BucketElement be) {
        return be != null && isPdf(be.getMimeType());
    }

    public static boolean isPdf(String type) {
        return of(type).isPdf();
    }

    public static boolean nonPdf(BucketElement be) {
        return be != null && nonPdf(be.getMimeType());
    }

    public static boolean nonPdf(String type) {
        return !isPdf(type);
    }

    public static boolean isDocument(BucketElement be) {
        return be != null && isDocument(be.getMimeType());
    }

    public static boolean isDocument(String type) {
        return of(type).isDocument();
    }

    public static boolean isMap(BucketElement be) {
        return be != null && isMap(be.getMimeType());
    }

    public static boolean isMap(String type) {
        return of(type).isMap();
    }

    public static boolean isFolder(BucketElement be) {
        return be != null && isFolder(be.getMimeType());
    }

    public static boolean isFolder(String type) {
        // Compares with FOLDER's bound MIME string instead of searching. An unbound FOLDER has a
        // null mimeType, and this then throws NullPointerException. isPlaceholder works the same
        // way.
        return FOLDER.mimeType().equals(type);
    }

    public static boolean isPlaceholder(BucketElement be) {
        return be != null && isPlaceholder(be.getMimeType());
    }

    public static boolean isPlaceholder(String type) {
        return PLACEHOLDER.mimeType().equals(type);
    }

    public static boolean hasHotspots(BucketElement be) {
        // be must not be null here, unlike the null-tolerant helpers above. hasBubble, hasZoomify,
        // isLayer and isRawLayer have the same rule.
        return hasHotspots(be.getMimeType());
    }

    public static boolean hasHotspots(String type) {
        // True for scans, panoramas, images, maps and PDFs. Each test resolves the string again
        // with its own search over values().
        return isScan(type)
                || isPano(type)
                || isImage(type)
                || isMap(type)
                || isPdf(type);
    }

    public static boolean hasBubble(BucketElement be) {
        return hasBubble(be.getMimeType());
    }

    public static boolean hasBubble(String type) {
        return isScan(type)
                || isPano(type);
    }

    public static boolean hasZoomify(BucketElement be) {
        return hasZoomify(be.getMimeType());
    }

    public static boolean hasZoomify(String type) {
        return isImage(type)
                || isPdf(type)
                || isMap(type);
    }

    public static boolean isLayer(BucketElement be) {
        // Elements in a ROOT-type bucket count as layers whatever their MIME type; be and its
        // bucket must not be null.
        return be.getBucket().getType().equals(Bucket.Type.ROOT) || isLayer(be.getMimeType());
    }

    public static boolean nonLayer(BucketElement be) {
        return !isLayer(be);
    }

    public static boolean isLayer(String type) {
        return of(type).isLayer();
    }

    public static boolean nonLayer(String type) {
        return !isLayer(type);
    }

    public static boolean isRawLayer(BucketElement be) {
        return isRawLayer(be.getMimeType());
    }

    public static boolean noRawLayer(BucketElement be) {
        return !isRawLayer(be);
    }

    public static boolean isRawLayer(String type) {
        return of(type).isRawLayer();
    }

    public static boolean noRawLayer(String type) {
        return !isRawLayer(type);
    }

    public static MimeTypes of(BucketElement be) {
        // Unknown or null MIME strings resolve to BLACK, so of never returns null.
        return of(be.getMimeType(), BLACK);
    }

    public static MimeTypes of(String type) {
        return of(type, BLACK);
    }

    public static MimeGroup groupOf(BucketElement be) {
        return groupOf(be.getMimeType());
    }

    public static MimeGroup groupOf(String type) {
        // Throws NullPointerException when the resolved constant, including the BLACK fallback,
        // has no bound record.
        return of(type).type.getGroup();
    }

    /**
     * Mime Types Seeker
     */
    private static MimeTypes of(String type, MimeTypes def) {
        return searchByType(type, def);
    }

    private static MimeTypes searchByType(String mimeType, MimeTypes def) {
        // Scans in declaration order, and the first constant whose bound MIME string equals the
        // argument wins. Unbound constants never match.
        return Arrays.stream(values())
                .filter(t -> t.is(mimeType))
                .findFirst()
                .orElse(def);
    }

    private static MimeTypes searchByExt(String ext) {
        return searchByExt(ext, BLACK);
    }

    private static MimeTypes searchByExt(String ext, MimeTypes def) {
        // The first constant in declaration order whose record accepts the extension wins; unbound
        // constants never match.
        return Arrays.stream(values())
                .filter(t -> t.hasExt(ext))
                .findFirst()
                .orElse(def);
    }

    private static MimeTypes searchByCode(String code) {
        // Matches the exact constant name; for example, a record with code PDF binds to PDF.
        // Returns null rather than a default, so load skips codes that match no constant.
        return Arrays.stream(values())
                .filter(t -> t.name().equals(code))
                .findFirst()
                .orElse(null);
    }

    /**
     * Loader and Mapper
     */
    public static void load(List<MimeType> mimeTypes, List<MimeGroup> mimeGroups) {
        // Load bindings
        mimeTypes.stream().forEach(t -> {
            // Records are matched by code, not by MIME string. A later record with the same code
            // replaces the earlier binding.
            MimeTypes mt = searchByCode(t.getMimeCode());
            if (mt != null) {
                mt.type = t;
            }
        });
        mimeGroups.stream().forEach(g -> {
            // Group records whose key matches no constant are skipped and cannot be reached
            // through Groups.
            Groups mg = Groups.of(g.getKey());
            if (mg != null) {
                mg.group = g;
            }
        });
    }

    /**
     * Fixed group keys, each bound to a MimeGroup record by load; group stays null for keys that
     * were not loaded.
     */
    public enum Groups {
        ROOT("root"),
        UNKNOWN("unknown"),
        PANORAMA("panorama"),
        SCAN("scan"),
        PDF("pdf"),
        JETSTREAM("jetstream"),
        DOCUMENT("document"),
        DRAWING("drawing"),
        NAVISWORKS("navisworks"),
        MICROSTATION("microstation"),
        REVIT("revit"),
        RECAP("recap"),
        IMAGE("image"),
        ARCHIVE("archive"),
        VIDEO("video"),

        FOLDER("folder"),
        PLACEHOLDER("placeholder"),
        MAP("map"),
        HOTSPOTS("hotspots"),
        ;

        private String key;
        private MimeGroup group;

        public String key() {
            return key;
        }

        public MimeGroup group() {
            return group;
        }

        public String icon() {
            // Throws NullPointerException if load did not bind this group; groupName does the
            // same.
            return FA_CLASS.concat(group.getIconStyle());
        }

        public String groupName() {
            return group.getName();
        }

        Groups(String key) {
            this.key = key;
        }

        public static Groups of(String key) {
            return search(key, null);
        }

        public static MimeGroup groupOf(String key) {
            // of returns null for an unknown key, so this method and groupNameOf throw
            // NullPointerException on one. iconOf falls back to UNKNOWN instead.
            return of(key).group;
        }

        public static String groupNameOf(String key) {
            return of(key).group.getName();
        }

        public static String iconOf(String key) {
            return search(key, UNKNOWN).icon();
        }

        private static Groups search(String key, Groups def) {
            // Every constant passes a non-null literal key, so a null key just matches nothing.
            return Arrays.stream(values())
                    .filter(t -> t.key.equals(key))
                    .findFirst()
                    .orElse(def);
        }
    }

}
