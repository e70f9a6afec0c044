package co.melnoria.vpz.spi;

import co.melnoria.chunkio.ScanEntry;
import co.melnoria.chunkio.ScanLoader;
import co.melnoria.chunkio.ScanSet;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.zalvorio.data.Data3D;
import org.zalvorio.data.PointFields;

/** Scan listing and metadata extraction. */
public final class E57Scans {

/* methods */
    /* Not instantiable. */
    private E57Scans() {
    }

    /** List all scans in the <code>.e57</code> files directly contained in a folder.
     * @param folder The folder.
     * @return A list of scans and errors of all <code>.e57</code> files contained in <code>folder</code>. */
    @SneakyThrows
    public static List<E57ScanInfo> listFolder(Path folder) {
        List<E57ScanInfo> scans = new ArrayList<E57ScanInfo>();
        // The directory stream does not recurse and is closed even if listing throws. An
        // IOException from the folder escapes unchecked through @SneakyThrows, while failures in
        // single files come back as entries from list.
        try(DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
            for(Path path : stream) {
                // The extension match ignores case, so .E57 files count too; directories with that
                // suffix are skipped.
                if(Files.isRegularFile(path) && path.getFileName().toString().toLowerCase().
                    endsWith(".e57")) scans.addAll(E57Scans.list(path));
            }
        }
        return scans;
    }
    
    /** List all scans in a file.
     * @param scanFile The path to the <code>.e57</code> file to list the scans of. 
     * @return A list of scans in <code>scanFile</code>, or a single file error entry if the file 
     * could not be read. */
    public static List<E57ScanInfo> list(Path scanFile) {
        List<E57ScanInfo> scanList = new ArrayList<E57ScanInfo>();
        ScanSet loader;
        try {   
            loader = ScanLoader.readScans(scanFile);
        } catch(Exception e) {
            // Any failure to read the file yields exactly one entry. toString is used when the
            // exception has no message, so error is never null here and the entry is never
            // convertible.
            scanList.add(new E57ScanInfo(scanFile, E57ScanInfo.FILE_ERROR_INDEX, 
                null, 0L, false, false, 0L, 0L, false, false, false, false, 
                e.getMessage() == null ? e.toString() : e.getMessage()));
            return scanList;
        }
        for(ScanEntry imageScan : loader.getScans()) scanList.add(toInfo(imageScan));
        return scanList;
    }

    /* Convert a scan to metadata. */
    private static E57ScanInfo toInfo(ScanEntry imageScan) {
        Data3D scan;
        if((scan = imageScan.scan) == null) { // no scan data, only the error
            return new E57ScanInfo(imageScan.file, imageScan.index, imageScan.name, 0L, 
                false, false, 0L, 0L, false, false, false, false, imageScan.error);
        }
        PointFields elements = scan.pointFields; // points and their fields
        // Coordinates count as present only when all three cartesian or all three spherical fields
        // exist; a mix such as X, Y and range does not qualify.
        boolean coordinatesAreCartesian = elements.cartesianX && elements.cartesianY && elements.cartesianZ;
        boolean coordinatesArePolar = elements.sphericalRange && elements.sphericalAzimuth 
            && elements.sphericalElevation;
        return new E57ScanInfo(imageScan.file, imageScan.index, imageScan.name, scan.pointCount, 
            imageScan.grid, imageScan.image, scan.indexBounds.rowMaximum, scan.indexBounds.columnMaximum,
            coordinatesAreCartesian || coordinatesArePolar, elements.color, elements.intensity, 
            imageScan.hasImage() && (imageScan.hasImage() ? 
                imageScan.error == null && imageScan.reason == null :
                imageScan.error == null && imageScan.grid && imageScan.image),
            null);
    }
}
