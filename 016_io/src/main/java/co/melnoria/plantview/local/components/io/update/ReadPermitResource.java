/*
 * Exposes one file as a Spring resource that holds a registry read permit for as long as its
 * stream is open. open acquires the permit, opens a channel, records its size and wraps the stream
 * so that closing it also closes the permit. The stream is handed out a single time. Either the
 * consumer or close on the resource ends the read.
 */
package co.melnoria.plantview.local.components.io.update;

import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.core.io.AbstractResource;

public class ReadPermitResource extends AbstractResource implements Closeable {

    private final Path file;
    /**
     * Captured once at open time from the channel and not queried again.
     */
    private final long contentLength;
    private final InputStream stream;
    private final AtomicBoolean read = new AtomicBoolean();

    private ReadPermitResource(Path file, long contentLength, InputStream stream) {
        this.file = file;
        this.contentLength = contentLength;
        this.stream = stream;
    }

    /**
     * The permit is taken before the file is opened, so the file cannot be under update at that
     * moment. On failure, the channel is closed before the permit, undoing the steps in reverse
     * order.
     */
    public static ReadPermitResource open(FileUpdateRegistry registry, Path file) throws IOException {
        FileUpdateRegistry.Permit permit = registry.beginRead(file);
        try {
            SeekableByteChannel channel = openChannel(file);
            try {
                return new ReadPermitResource(file, channel.size(), new PermitInputStream(Channels.newInputStream(channel), permit));
            } catch (IOException | RuntimeException e) {
                channel.close();
                throw e;
            }
        } catch (IOException | RuntimeException e) {
            permit.close();
            throw e;
        }
    }

    private static SeekableByteChannel openChannel(Path file) throws IOException {
        try {
            return Files.newByteChannel(file);
        } catch (AccessDeniedException e) {
            // A directory may surface as AccessDeniedException; it is reported as
            // NoSuchFileException with a reason instead.
            if (Files.isDirectory(file)) {
                throw new NoSuchFileException(file.toString(), null, "Not a regular file");
            }
            throw e;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Single use: a second call throws IllegalStateException. A caller that never takes the
        // stream must call close to release the permit.
        if (!read.compareAndSet(false, true)) {
            throw new IllegalStateException("Stream already read: " + file);
        }
        return stream;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public boolean exists() {
        // Always true, because an instance only exists after the file was opened successfully.
        return true;
    }

    @Override
    public String getFilename() {
        return file.getFileName().toString();
    }

    @Override
    public String getDescription() {
        return "file [" + file + "] with read permit";
    }

    @Override
    public void close() throws IOException {
        // After the consumer has already closed the stream, this has no further effect because of
        // the guard in PermitInputStream.
        stream.close();
    }

    private static class PermitInputStream extends FilterInputStream {

        private final FileUpdateRegistry.Permit permit;
        private final AtomicBoolean closed = new AtomicBoolean();

        PermitInputStream(InputStream in, FileUpdateRegistry.Permit permit) {
            super(in);
            this.permit = permit;
        }

        @Override
        public void close() throws IOException {
            // Prevents the underlying channel from being closed twice.
            if (!closed.compareAndSet(false, true)) {
                return;
            }
            try {
                super.close();
            } finally {
                // Runs in finally, so the permit is released even if closing the channel throws.
                permit.close();
            }
        }
    }
}
