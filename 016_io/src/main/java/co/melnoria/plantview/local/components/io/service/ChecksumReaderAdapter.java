/*
 * Turns a file, a directory tree or a list of files into one hexadecimal checksum string, and
 * leaves the per-stream checksum to the subclass's doRead. Each file is read separately and the
 * per-file values are added together as longs. A file that cannot be read inside a walk or a list
 * is logged and contributes 0, so it does not fail the whole call.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.string.StringComparators;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChecksumReaderAdapter {

    protected static final Logger logger = LoggerFactory.getLogger(ChecksumReaderAdapter.class);

    /*
     * Read checksum on a path that can be a file or a directory
     */
    public String read(Path sourcePath) throws IOException {
        long checksum = 0;

        // Only directories are walked; any other path, including a missing one, goes straight to
        // Files.newInputStream, whose IOException escapes to the caller.
        if(Files.isDirectory(sourcePath)) {
            try (Stream<Path> files = Files.walk(sourcePath)) {
                checksum = files
                    .filter(file -> Files.isRegularFile(file))
                    .sorted((p1, p2) -> StringComparators.getNaturalComparator().compare(
                        p1.toAbsolutePath().toString(), p2.toAbsolutePath().toString()))
                    .mapToLong(path -> {
                        long cksum = 0;
                        try {
                            cksum = doRead(Files.newInputStream(path));
                        } catch (IOException x) {
                            logger.error("'{}': {}", path.toAbsolutePath().toString(), 
                                ThrowableUtils.resolveCauseMessage(x));
                        }

                        return cksum;
                    })
                    .sum();
            }

        }else {
            checksum = doRead(Files.newInputStream(sourcePath));
        }

        // A sum of 0x10 and 0x20 yields "30", and an empty directory yields "0"; a sum that
        // overflowed into a negative long prints as 16 hex digits.
        return Long.toHexString(checksum);
    }

    /*
     * Read checksum on a list of paths files
     */
    public String read(List<Path> sourcePaths) throws IOException {
        long checksum = 0;

        // Null entries and paths that do not exist are dropped before reading, so an all-missing
        // list also gives "0".
        checksum = sourcePaths.stream()
            .filter(p -> p != null && Files.exists(p))
            .mapToLong(path -> {
                long cksum = 0;
                try {
                    cksum = doRead(Files.newInputStream(path));
                } catch (IOException x) {
                    logger.error("'{}': {}", path.toAbsolutePath().toString(), 
                        ThrowableUtils.resolveCauseMessage(x));
                }

                return cksum;
            })
            .sum();

        return Long.toHexString(checksum);
    }

    abstract protected long doRead(InputStream input) throws IOException;
}
