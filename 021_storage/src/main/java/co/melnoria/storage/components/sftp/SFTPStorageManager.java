/*
 * Implements storage operations over SFTP with JSch: connect opens a session and an sftp channel
 * that every file operation then uses, and disconnect tears both down. The channel keeps a current
 * directory; makeDirectories moves it and returns it to the root, while the other operations take
 * paths as given. SFTP and local I/O failures are rethrown as StorageException, with missing paths
 * often reported as StorageFileNotFoundException and rejected logins as
 * StorageAuthenticationException. clone yields a fresh, unconnected manager over the same
 * settings.
 */
package co.melnoria.storage.components.sftp;

import co.melnoria.storage.components.AbstractHTTPProxyFactory;
import co.melnoria.storage.components.AbstractStorageManager;
import co.melnoria.storage.components.entries.FileEntryCollector;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.components.exceptions.StorageAuthenticationException;
import co.melnoria.storage.components.exceptions.StorageException;
import co.melnoria.storage.components.exceptions.StorageFileNotFoundException;
import co.melnoria.storage.domain.SFTPSettings;
import co.melnoria.storage.domain.Storage;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.ChannelSftp.LsEntrySelector;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Vector;

public class SFTPStorageManager extends AbstractStorageManager<SFTPSettings> {

    public static final int DEFAULT_BUFFER_SIZE = 1048576;

    /**
     * Cached result of identifier(), built on the first call.
     */
    protected String identifier;
    protected SFTPHTTPProxyFactory httpProxyFactory;

    /**
     * Set only after both the session and the channel are connected; it stops connect from
     * reopening and is cleared first by disconnect.
     */
    protected boolean open = false;
    protected JSch jsch;
    protected Session session;
    /**
     * Null until connect succeeds, so every file operation requires a prior successful connect
     * call.
     */
    protected ChannelSftp sftpChannel;

    public SFTPStorageManager(Storage storage, SFTPSettings settings) {
        super(storage, settings);
        httpProxyFactory = new SFTPHTTPProxyFactory();
    }

    @Override
    public String getStorageServerName() {
        return settings.getHost();
    }

    @Override
    public Integer getStorageServerPort() {
        return settings.getPort();
    }

    @Override
    public String getStorageUsername() {
        return settings.isAnonymous() ? "anonymous" : settings.getUsername();
    }

    @Override
    public AbstractHTTPProxyFactory getProxyFactory() {
        return httpProxyFactory;
    }

    @Override
    public void connect() {
        if (open) {
            return;
        }

        jsch = new JSch();
        try {
            // A null port falls back to the standard SSH port 22.
            session = jsch.getSession(settings.getUsername(), settings.getHost(),
                    Optional.ofNullable(settings.getPort()).orElse(22));
        } catch (JSchException e) {
            throw new StorageException("Get Session: " + e.getMessage(), e);
        }

        session.setPassword(settings.getPassword());
        session.setConfig("StrictHostKeyChecking", "no");

        // The proxy is attached only when proxy settings exist, because buildProxyHTTP would
        // return null otherwise.
        if (httpProxyFactory.hasProxyConfig()) {
            session.setProxy(httpProxyFactory.buildProxyHTTP());
        }

        try {
            session.connect();
        } catch (JSchException e) {
            // JSch reports a rejected login only through its message text; String.valueOf turns a
            // null message into "null", so the check itself cannot throw. This case is rethrown
            // without the original cause.
            if (String.valueOf(e.getMessage()).startsWith("Auth fail")) {
                throw new StorageAuthenticationException("Session Connect: " + e.getMessage());
            }
            throw new StorageException("Session Connect: " + e.getMessage(), e);
        }

        try {
            sftpChannel = (ChannelSftp) session.openChannel("sftp");
        } catch (JSchException e) {
            // The session is already connected at this point, so it is closed before failing
            // rather than left open.
            disconnect();
            throw new StorageException("SFTP OpenChannel: " + e.getMessage(), e);
        }

        try {
            sftpChannel.connect();
        } catch (JSchException e) {
            disconnect();
            throw new StorageException("SFTP Connect: " + e.getMessage(), e);
        }

        open = true;
    }

    @Override
    public void disconnect() {
        // The old session and channel objects are kept after disconnecting; the next connect
        // replaces both with new ones.
        open = false;
        if (sftpChannel != null) {
            sftpChannel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }

    @Override
    public void testConnection() {
        try {
            connect();
            // Entering the configured directory proves it exists and is reachable, and the channel
            // is then returned to the root. The finally block always disconnects, even when the
            // manager was already open before this call.
            if (settings.getDirectory() != null) {
                changeDirectory(settings.getDirectory());
                changeDirectory("/");
            }
        } catch (StorageException x) {
            throw x;
        } finally {
            disconnect();
        }
    }

    @Override
    public long storeFile(Path sourcePath, String destPath, StreamAdapter streamAdapter) {

        long size = 0;

        // A missing source uploads nothing and returns 0 instead of failing.
        if (Files.exists(sourcePath)) {
            try (InputStream inputStream = Files.newInputStream(sourcePath)) {
                // The returned size is read from the local file before the upload, not from the
                // server.
                size = Files.size(sourcePath);
                // SFTPStreamListener.build yields null for a null adapter, so the upload then runs
                // without a progress monitor.
                sftpChannel.put(inputStream, destPath, SFTPStreamListener.build(streamAdapter));
            } catch (SftpException | IOException e) {
                throw new StorageException("STORE - sourcePath=" + sourcePath
                        + " - destPath " + destPath + ": " + e.getMessage(), e);
            }
        }

        return size;
    }

    @Override
    public long retrieveFile(Path destPath, String sourcePath, StreamAdapter streamAdapter) {

        long size = 0;

        // The local destination is opened, and so created or truncated, before the remote path is
        // checked.
        try (OutputStream outputStream = Files.newOutputStream(destPath)) {

            Vector<LsEntry> files = sftpChannel.ls(sourcePath);

            // Exactly one entry means a single file; an empty listing and a directory's several
            // entries are both treated as not found.
            if (files.size() != 1) {
                throw new StorageFileNotFoundException(sourcePath);
            }

            // The size comes from the remote listing, captured before the download starts.
            size = files.get(0).getAttrs().getSize();

            sftpChannel.get(sourcePath, outputStream, SFTPStreamListener.build(streamAdapter));

        } catch (SftpException | IOException e) {
            // Only SSH_FX_NO_SUCH_FILE maps to not found; every other SFTP or local I/O error
            // becomes a general StorageException.
            if (e instanceof SftpException && ((SftpException) e).id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                throw new StorageFileNotFoundException(sourcePath);
            }
            throw new StorageException("RETRIEVE - sourcePath=" + sourcePath
                    + " - destPath " + destPath + ": " + e.getMessage(), e);
        }

        return size;
    }

    @Override
    public void listFiles(String pathname, FileEntryCollector collector) {

        // Passes entries to the collector as JSch reads them rather than building a full list
        // first; returning CONTINUE for every entry keeps the listing going to the end.
        LsEntrySelector selector = new LsEntrySelector() {
            @Override
            public int select(LsEntry entry) {
                // Entries rejected by skipDottedDirectory never reach the collector.
                if (skipDottedDirectory(entry.getFilename())) {
                    return CONTINUE;
                }
                // Each entry keeps pathname as its parent so that toAbsolutePath can rebuild its
                // full path.
                collector.addEntry(new SFTPFileEntry(pathname, entry));
                return CONTINUE;
            }
        };

        try {
            sftpChannel.ls(pathname, selector);
        } catch (SftpException e) {
            throw new StorageException("LIST " + pathname + ": " + e.getMessage(), e);
        }

    }

    /**
     * Uses the non-silent cd, so a directory that cannot be entered throws StorageException.
     */
    protected void changeDirectory(String path) {
        nativeCd(path);
    }

    @Override
    public void makeDirectories(String path) {
        // Starting at the root makes every segment resolve from "/" no matter where the channel
        // was left, so relative and absolute paths are handled alike.
        nativeCd("/");
        // Example: "/a/b" splits into "", "a" and "b"; the empty segment is skipped, then each
        // existing directory is entered and each missing one is created and entered, one level at
        // a time.
        String[] directories = path.split("/");
        for (String dir : directories) {
            if (dir.isEmpty()) {
                continue;
            }
            // A silent cd that succeeds means the directory already exists, so it is only entered.
            if (nativeCd(dir, true)) {
                continue;
            }
            try {
                if (nativeMkdir(dir)) {
                    nativeCd(dir);
                }
            } catch (StorageException e) {
                // Rewraps with the failing segment name while passing on the inner exception's
                // cause.
                throw new StorageException("MAKE directory - " + dir + ": " + e.getMessage(), e.getCause());
            }
        }
        // The channel is returned to the root so later relative operations do not depend on where
        // the loop stopped.
        nativeCd("/");
    }

    protected boolean nativeCd(String dir) {
        return nativeCd(dir, false);
    }

    /**
     * With silent set, a failed cd returns false instead of throwing; the non-silent form
     * therefore only ever returns true.
     */
    protected boolean nativeCd(String dir, boolean silent) {
        try {
            sftpChannel.cd(dir);
            return true;
        } catch (SftpException e) {
            if (!silent) {
                throw new StorageException(e);
            }
            return false;
        }
    }

    protected boolean nativeMkdir(String dir) {
        return nativeMkdir(dir, false);
    }

    /**
     * Same contract as nativeCd: a silent failure returns false, and otherwise any SftpException
     * is wrapped in a StorageException.
     */
    protected boolean nativeMkdir(String dir, boolean silent) {
        try {
            sftpChannel.mkdir(dir);
            return true;
        } catch (SftpException e) {
            if (!silent) {
                throw new StorageException(e);
            }
            return false;
        }
    }

    @Override
    public void deleteFolder(String folderPath) {
        // Deletes the folder together with everything beneath it.
        removeFolder(folderPath, null);
    }

    /**
     * Removes depth first: files are deleted and subdirectories recursed into before the now-empty
     * directory itself is removed with rmdir.
     */
    private void removeFolder(String parentDir, String currentDir) {
        String dirToList = parentDir;
        if (currentDir != null && !currentDir.isEmpty()) {
            // Avoids a double slash under the root: parent "/" and child "tmp" give "/tmp", while
            // "/data" and "tmp" give "/data/tmp".
            dirToList += (parentDir.equals("/")) ? currentDir : "/" + currentDir;
        }
        Vector<LsEntry> subFiles;
        try {
            subFiles = sftpChannel.ls(dirToList);
        } catch (SftpException x) {
            // A missing folder, whether at the top or deeper in the recursion, is reported as not
            // found.
            if (x.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                throw new StorageFileNotFoundException(dirToList);
            }
            throw new StorageException(x);
        }

        if (subFiles != null && subFiles.size() > 0) {
            for (LsEntry ftpFile : subFiles) {
                // Entries rejected by skipDottedDirectory are neither deleted nor recursed into.
                if (skipDottedDirectory(ftpFile.getFilename())) {
                    continue;
                }
                String currentFileName = ftpFile.getFilename();
                String filePath = dirToList + "/" + currentFileName;
                if (ftpFile.getAttrs().isDir()) {
                    removeFolder(dirToList, currentFileName);
                } else {
                    try {
                        sftpChannel.rm(filePath);
                    } catch (SftpException x) {
                        throw new StorageException(x);
                    }
                }
            }
        }
        try {
            // Any failure stops the whole deletion; whatever was already removed stays gone and
            // the rest stays in place.
            sftpChannel.rmdir(dirToList);
        } catch (SftpException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public boolean deleteFile(String filePath) {
        boolean deleted = false;

        try {
            // Listing first checks that the path names exactly one entry; a missing path makes ls
            // throw SftpException, which becomes a general StorageException here, unlike in
            // retrieveFile.
            Vector<LsEntry> files = sftpChannel.ls(filePath);

            if (files.size() != 1) {
                throw new StorageFileNotFoundException(filePath);
            }

            sftpChannel.rm(filePath);
            deleted = true;
        } catch (SftpException x) {
            throw new StorageException(x);
        }

        // The result is either true or an exception; the initial false is never returned.
        return deleted;
    }

    @Override
    public boolean exists(String filePath) {
        try {
            // Any SFTP error from stat, not only a missing path, is reported as false.
            return sftpChannel.stat(filePath) != null;
        } catch (SftpException x) {
            return false;
        }
    }

    @Override
    public String identifier() {
        // Built once and cached, so later changes to the settings or proxy config do not change
        // the returned value.
        if (identifier == null) {
            StringBuilder builder = new StringBuilder();
            if (httpProxyFactory.hasProxyConfig()) {
                builder.append("P[" + httpProxyFactory + "]");
            }
            builder.append("SFTP ");
            if (settings.isAnonymous()) {
                builder.append("anonymous@");
            } else if (settings.getUsername() != null) {
                builder.append(settings.getUsername()).append("@");
            }
            builder.append(settings.getHost());
            // Example: user "deploy", host "files" and port 2222 give "SFTP deploy@files:2222"; a
            // null or non-positive port is left out.
            if (settings.getPort() != null && settings.getPort() > 0) {
                builder.append(":").append(settings.getPort());
            }
            identifier = builder.toString();
        }
        return identifier;
    }

    @Override
    public SFTPStorageManager clone() {
        // The new instance shares storage and settings but gets its own proxy factory from the
        // constructor and no open connection.
        return new SFTPStorageManager(storage, settings);
    }

}
