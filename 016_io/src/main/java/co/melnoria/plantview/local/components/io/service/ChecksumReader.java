package co.melnoria.plantview.local.components.io.service;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Contract for checksum readers; the checksum is returned as text rather than as a number.
 */
public interface ChecksumReader {

    /*
     * Read checksum on a path that can be a file or a directory
     */
    public String read(Path input) throws IOException;

    /*
     * Read checksum on a list of paths files
     */
    public String read(List<Path> inputs) throws IOException;

}
