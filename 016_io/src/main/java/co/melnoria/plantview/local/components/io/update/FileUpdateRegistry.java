/*
 * Coordinates reads of single files with updates of whole folders, so that no file is read while a
 * folder containing it is being changed. Every path is first made absolute and normalized.
 * Per-path counts of active reads and updates are kept in two maps guarded by one monitor. A read
 * is refused while any update root is a prefix of the file. An update registers its root at once,
 * waits until no read under it remains, and then notifies listeners. Closing its permit releases
 * the root and notifies listeners again.
 */
package co.melnoria.plantview.local.components.io.update;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.springframework.stereotype.Component;

@Component
public class FileUpdateRegistry {

    /**
     * Thrown by beginRead instead of blocking; carries the normalized path that was refused.
     */
    public static class FileUpdatingException extends IOException {

        private static final long serialVersionUID = 1L;
        private final Path path;

        public FileUpdatingException(Path path) {
            super("File is being updated: " + path);
            this.path = path;
        }

        public Path getPath() {
            return path;
        }
    }

    /**
     * close is redeclared without a checked exception, so permits work in try-with-resources
     * without a catch.
     */
    public interface Permit extends AutoCloseable {

        @Override
        void close();
    }

    /**
     * Guards both maps; every release calls notifyAll on it so that a waiting beginUpdate rechecks
     * its condition.
     */
    private final Object lock = new Object();

    /**
     * Counts per root, so overlapping updates of the same folder keep it blocked until the last
     * one is released.
     */
    private final Map<Path, Integer> updating = new HashMap<>();

    private final Map<Path, Integer> reading = new HashMap<>();

    /**
     * Copy-on-write lets notifyListeners iterate without holding the lock while listeners are
     * still being added.
     */
    private final List<Consumer<Path>> updateListeners = new CopyOnWriteArrayList<>();

    public void addUpdateListener(Consumer<Path> listener) {
        updateListeners.add(listener);
    }

    public Permit beginRead(Path file) throws FileUpdatingException {
        Path normalizedFile = normalize(file);
        synchronized (lock) {
            if (isUnderUpdate(normalizedFile)) {
                throw new FileUpdatingException(normalizedFile);
            }
            // A counter rather than a flag, so two readers of one file both hold it; the key
            // disappears only after the last release.
            reading.merge(normalizedFile, 1, Integer::sum);
        }
        return once(() -> {
            synchronized (lock) {
                decrement(reading, normalizedFile);
                lock.notifyAll();
            }
        });
    }

    public Permit beginUpdate(Path folder, long timeoutMillis) throws InterruptedException, TimeoutException {
        Path normalizedFolder = normalize(folder);
        synchronized (lock) {
            // Registered before waiting, so new reads under the folder are refused while existing
            // ones drain; an update of /data blocks beginRead of /data/a.jpg.
            updating.merge(normalizedFolder, 1, Integer::sum);
            // With timeoutMillis of zero or less, the deadline has already passed, so any active
            // read causes an immediate timeout.
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            try {
                while (isReadingUnder(normalizedFolder)) {
                    long remainingNanos = deadline - System.nanoTime();
                    if (remainingNanos <= 0) {
                        throw new TimeoutException("Reads still in progress under " + normalizedFolder);
                    }
                    // Waits at least 1 ms, because wait(0) would wait forever; 400000 ns remaining
                    // converts to 0 ms and becomes 1.
                    lock.wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(remainingNanos)));
                }
            } catch (InterruptedException | TimeoutException e) {
                // Rolls back the registration on timeout or interrupt, so the folder is not left
                // blocked for readers.
                releaseUpdate(normalizedFolder);
                throw e;
            }
        }
        try {
            // Listeners run outside the lock; if one throws, the update is undone and the
            // exception propagates.
            notifyListeners(normalizedFolder);
        } catch (RuntimeException e) {
            synchronized (lock) {
                releaseUpdate(normalizedFolder);
            }
            throw e;
        }

        return once(() -> {
            synchronized (lock) {
                releaseUpdate(normalizedFolder);
            }
            // Listeners see the root twice per update: once at the start while it is still
            // registered, and once here after release.
            notifyListeners(normalizedFolder);
        });
    }

    public boolean isUpdating(Path file) {
        Path normalizedFile = normalize(file);
        synchronized (lock) {
            return isUnderUpdate(normalizedFile);
        }
    }

    /**
     * Callers must hold the lock, because notifyAll requires the monitor.
     */
    private void releaseUpdate(Path root) {
        decrement(updating, root);
        lock.notifyAll();
    }

    private void notifyListeners(Path root) {
        for (Consumer<Path> listener : updateListeners) {
            listener.accept(root);
        }
    }

    private boolean isUnderUpdate(Path file) {
        for (Path root : updating.keySet()) {
            // Path.startsWith compares whole name elements, so /data/ab does not count as lying
            // under /data/a.
            if (file.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    private boolean isReadingUnder(Path root) {
        for (Path file : reading.keySet()) {
            if (file.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    private static void decrement(Map<Path, Integer> counts, Path key) {
        // Removing the entry at a count of 1 keeps keySet limited to active paths, which both
        // prefix scans rely on.
        counts.computeIfPresent(key, (path, count) -> count == 1 ? null : count - 1);
    }

    /**
     * Wraps a release so that repeated or concurrent close calls run it exactly once.
     */
    private static Permit once(Runnable release) {
        AtomicBoolean closed = new AtomicBoolean();
        return () -> {
            if (closed.compareAndSet(false, true)) {
                release.run();
            }
        };
    }

    private static Path normalize(Path path) {
        return path.toAbsolutePath().normalize();
    }

}
