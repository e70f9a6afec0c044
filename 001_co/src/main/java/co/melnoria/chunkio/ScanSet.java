package co.melnoria.chunkio;

import java.util.List;

/**
 * Entries read from an E57 file.
 */
public final class ScanSet {

    private final List<ScanEntry> scans;

    ScanSet(final List<ScanEntry> scans) {
        // The list is kept as given, and getScans returns that same list.
        this.scans = scans;
    }

    /** The entries of the file. */
    public final List<ScanEntry> getScans() {
        return this.scans;
    }
}
