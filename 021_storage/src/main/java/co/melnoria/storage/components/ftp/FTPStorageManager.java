/*
 * Implements storage operations over plain FTP, FTPS or an HTTP proxy tunnel, using one Apache
 * Commons Net client that the constructor picks and configures from the settings. connect must run
 * before transfers, listings and directory operations. It opens the control connection, applies
 * channel protection and timeouts, logs in, then sets file type and passive or active mode, and
 * disconnects again on any failure. Library failures are rethrown as StorageException, and some
 * replies are mapped to StorageFileNotFoundException. The client and its working directory are
 * shared by all methods; clone gives a separate manager with its own client.
 */
package co.melnoria.storage.components.ftp;

import co.melnoria.components.env.Environment;
import co.melnoria.storage.components.AbstractHTTPProxyFactory;
import co.melnoria.storage.components.AbstractStorageManager;
import co.melnoria.storage.components.entries.FileEntryCollector;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.components.exceptions.StorageAuthenticationException;
import co.melnoria.storage.components.exceptions.StorageException;
import co.melnoria.storage.components.exceptions.StorageFileNotFoundException;
import co.melnoria.storage.domain.FTPSettings;
import co.melnoria.storage.domain.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPListParseEngine;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * {@link StorageManager} implementation bases on Apache Commons Net implementation
 * using username and password authentication
 * 
 * <h3><a name="notes"></a>Notes</h3>
 * <p>
 * <h4>Passive mode</h4> Local passive mode is used unless the settings
 * explicitly request active mode.
 * </p>
 * 
 * 
 * <h4><a name="protection">Secure Channel Protection Mode</a></h4>
 * <p>
 * The {@code PROT} command specifies the data channel protection level.
 * </p>
 * <p>
 * <code>
 * PROT C: Clear<br/>
 * PROT E: Private<br/>
 * PROT S: Safe<br/>
 * PROT P: Confidential<br/>
 * </code>
 * </p>
 * 
 * <h4><a name="encoding">Encoding</a></h4> UTF-8 autodetection
 * ({@code setAutodetectUTF8}) is on by default.
 * </p>
 */
public class FTPStorageManager extends AbstractStorageManager<FTPSettings>  {

	/**
	 * When this environment flag is true, every FTP command and reply is logged through a protocol
	 * listener.
	 */
	public static final String FTP_DEBUG = "viinplan.ftp.debug";
	/**
	 * This is 1024 × 1024 = 1,048,576 bytes. It is used as the client buffer size when the
	 * settings give none, or give zero or less.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;
	
	/**
	 * Filled by identifier() on its first call and never recomputed afterwards.
	 */
	protected String identifier;
	protected FTPClient client;
	/**
	 * Field initialisers run before the constructor body, so initializeFtpClient can already query
	 * the proxy factory.
	 */
	protected FTPHTTPProxyFactory ftpHttpProxyFactory = new FTPHTTPProxyFactory();

	public FTPStorageManager(Storage storage, FTPSettings settings) {
		super(storage, settings);
		initializeFtpClient();
	}
	
	
	/**
	 * Picks the client in priority order: a configured proxy wins, then the FTPS security setting,
	 * then FTPES, then a secureProtocol string, and otherwise a plain FTPClient. All remaining
	 * settings are then applied to whichever client was chosen.
	 */
	private void initializeFtpClient() {
		
		FTPSClient ftps = null;
		if (ftpHttpProxyFactory.hasProxyConfig()) {
			client = ftpHttpProxyFactory.buildFtpClient();
			info("proxy on");
		} else if (FTPSettings.Security.FTPS.equals(settings.getSecurity())) {
			// true selects implicit TLS, where the connection is encrypted from the start.
			ftps = new FTPSClient(true);
		} else if (FTPSettings.Security.FTPES.equals(settings.getSecurity())) {
			// false selects explicit TLS, negotiated on the plain control connection.
			ftps = new FTPSClient(false);
		} else if (Objects.nonNull(settings.getSecureProtocol())) {
			// Format: PROTOCOL[,implicit]
			String[] prot = settings.getSecureProtocol().split(",");
			// "TLS" is used whole as the protocol name with the default mode. "TLS,true" gives
			// protocol TLS in implicit mode. Any second value other than "true" (ignoring case)
			// means explicit mode.
			if (prot.length == 1) {
				ftps = new FTPSClient(settings.getSecureProtocol());
			} else {
				ftps = new FTPSClient(prot[0], Boolean.parseBoolean(prot[1]));
			}
		}
		if (Objects.nonNull(ftps)) {
			// create new client
			client = ftps;
			// Reached only when an FTPS client was built. A null trust manager setting leaves the
			// library default; ALL accepts any server certificate, and VALID checks that the
			// certificate is currently valid.
			if (settings.getSecureTrustManager() != null) {
				switch (settings.getSecureTrustManager()) {
				case ALL:
					ftps.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
					break;
				case VALID:
					ftps.setTrustManager(TrustManagerUtils.getValidateServerCertificateTrustManager());
					break;
				}
			}
		} else if (Objects.isNull(client)) {
			// Reached when neither a proxy nor any secure setting applies.
			client = new FTPClient();
		}
		// Called once the client exists, because the identifier falls back to
		// client.getDefaultPort; the result is cached from here on.
		identifier();
		// Each timeout is applied only when it is set and non-negative; null leaves the library
		// default.
		if (settings.getConnectionTimeout() != null && settings.getConnectionTimeout() >= 0) {
			client.setConnectTimeout(settings.getConnectionTimeout());
		}
		if (settings.getKeepAliveTimeout() != null && settings.getKeepAliveTimeout() >= 0) {
			client.setControlKeepAliveTimeout(settings.getKeepAliveTimeout());
		}
		if (settings.getKeepAliveReplyTimeout() != null && settings.getKeepAliveReplyTimeout() >= 0) {
			client.setControlKeepAliveReplyTimeout(settings.getKeepAliveReplyTimeout());
		}
		// always list hidden files
		client.setListHiddenFiles(true);
		// anonymous
		if (settings.isAnonymous()) {
			// Anonymous login overwrites the username and password in the settings object, and
			// doAuthenticate later logs in with them. If the local host name cannot be resolved,
			// the password keeps its earlier value.
			settings.setUsername("anonymous");
			try {
				settings.setPassword(System.getProperty("user.name") + "@" + InetAddress.getLocalHost().getHostName());
			} catch (UnknownHostException e) {
				// Ignore
			}
		}
		// buffer size
		if (settings.getBufferSize() != null && settings.getBufferSize() > 0) {
			// A positive configured size wins; otherwise DEFAULT_BUFFER_SIZE is used.
			client.setBufferSize(settings.getBufferSize());
		} else {
			client.setBufferSize(DEFAULT_BUFFER_SIZE);
		}
		// use utf 8 by default
		client.setAutodetectUTF8(true);
		
		// The true argument asks PrintCommandListener to hide login credentials. The listener
		// flushes after each command or reply, and each flush logs the buffered text with line
		// breaks turned into spaces, then clears the buffer.
		if (Environment.getBoolean(FTP_DEBUG, false)) {
			client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(new Writer() {

				private StringBuilder line = new StringBuilder();

				@Override
				public void write(char[] cbuf, int off, int len) throws IOException {
					line.append(cbuf, off, len);
				}

				@Override
				public void flush() throws IOException {
					logger.info(cleanReaplyMessage(line.toString()));
					line.setLength(0);
				}

				@Override
				public void close() throws IOException {
					// After close the buffer is dropped, so this writer cannot be written to
					// again.
					line.setLength(0);
					line = null;
				}
			}), true) );
		}
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#getStorageServerName()
	 */
	@Override
	public String getStorageServerName() {
		return settings.getHost();
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#getStorageServerPort()
	 */
	@Override
	public Integer getStorageServerPort() {
		return settings.getPort();
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#getStorageUsername()
	 */
	@Override
	public String getStorageUsername() {
		// For anonymous settings this reports "anonymous" whatever username is stored.
		return settings.isAnonymous() ? "anonymous" : settings.getUsername();
	}

	@Override
	public AbstractHTTPProxyFactory getProxyFactory() {
		return ftpHttpProxyFactory;
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#connect()
	 */
	@Override
	public void connect() {
		// Runs four phases in a fixed order: connect, protection and timeouts, login, then file
		// type and mode. The error flag makes the finally block disconnect only on failure, so a
		// half-open session is closed and a successful one stays open. Exceptions that are not
		// StorageException are wrapped in one.
		boolean error = false;
		try {
			doConnect();
			doPostConnection();
			doAuthenticate();
			doPostAuthentication();
		} catch (StorageException x) {
			error = true;
			throw x;
		} catch (Exception x) {
			error = true;
			throw new StorageException(x);
		} finally {
			if (error) {
				disconnect();
			}
		}
	}

	private void doConnect() throws SocketException, IOException {
		// A null or non-positive port falls back to the client's default port.
		if (settings.getPort() != null && settings.getPort() > 0) {
			client.connect(settings.getHost(), settings.getPort());
		} else {
			client.connect(settings.getHost());
		}
		int reply = client.getReplyCode();
		String host = settings.getHost() + " on " + (settings.getPort() != null && settings.getPort() > 0 ? settings.getPort() : client.getDefaultPort());
		// A greeting outside the 2xx range closes the socket at once and raises the cleaned server
		// reply.
		if (!FTPReply.isPositiveCompletion(reply)) {
			client.disconnect();
			debug("Connection refused to " + host);
			debug(client.getReplyString());
			throw new StorageException(getCleanedReplyMessage());
		}
		debug("Connected to " + host);
	}

	private void doAuthenticate() throws IOException {
		// Login is skipped entirely when either the username or the password is null, which leaves
		// the session unauthenticated.
		if (settings.getUsername() != null && settings.getPassword() != null) {
			boolean loggedIn = client.login(settings.getUsername(), settings.getPassword());
			if (!loggedIn) {
				debug("Not authenticated " + settings.getUsername());
				debug(client.getReplyString());
				// A refused login raises StorageAuthenticationException, so callers can tell bad
				// credentials from connection errors.
				throw new StorageAuthenticationException(getCleanedReplyMessage());
			}
			debug("Authenticated " + settings.getUsername());
		} else {
			debug("No authentication performed");
		}
	}

	/**
	 * PROT is sent only for the FTPS and FTPES security settings, and only when a protection level
	 * is configured. Any failure becomes a StorageException naming the level.
	 */
	private void doPostConnection() throws StorageException {
		if (FTPSettings.Security.FTPS.equals(settings.getSecurity()) || 
				FTPSettings.Security.FTPES.equals(settings.getSecurity())) {
			if (Objects.nonNull(settings.getChannelProtection())) {
				try {
					((FTPSClient) client).execPROT(settings.getChannelProtection());
					debug("Secure Channel Protection set to '" + settings.getChannelProtection() + "'");
				} catch (Exception e) {
					throw new StorageException("Error executing PROT command with '" + settings.getChannelProtection() + "'", e);
				}
			}
		}
		// The socket timeout is set on the control socket that is now open, which is why these
		// settings are applied after connecting. The data timeout applies to later transfer
		// connections.
		if (settings.getDataTimeout() != null && settings.getDataTimeout() >= 0) {
			client.setDataTimeout(settings.getDataTimeout());
		}
		if (settings.getSocketTimeout() != null && settings.getSocketTimeout() >= 0) {
			try {
				client.setSoTimeout(settings.getSocketTimeout());
			} catch (SocketException e) {
				throw new StorageException(e);
			}
		}
		
	}

	private void doPostAuthentication() throws IOException {
		debug("Remote system " + settings.getHost() + " is "  + client.getSystemType());

		// A null setting means ASCII type, which may convert line endings. Binary is used only
		// when the setting is explicitly true.
		if (settings.getBinaryTransfer() != null && settings.getBinaryTransfer()) {
			// file stored as raw binary
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} else {
			client.setFileType(FTP.ASCII_FILE_TYPE);
		}
		debug("Transfer File Type set to " + (settings.getBinaryTransfer() != null && settings.getBinaryTransfer() ? "BINARY" : "ASCII"));
		// Passive mode is used unless the mode is explicitly ACTIVE; null also means passive.
		if (settings.getMode() != null && settings.getMode().equals(FTPSettings.Mode.ACTIVE)) {
			client.enterLocalActiveMode();
		} else {
			client.enterLocalPassiveMode();
		}
		debug("Local mode set to " + settings.getMode());
		// EPSV with IPv4 defaults to true when unset. The debug line after it logs the raw
		// setting, so it shows null in that case.
		client.setUseEPSVwithIPv4(settings.getEpsvWithIpv4() != null ? settings.getEpsvWithIpv4() : true);
		debug("Use EPVS with IPV4 " + settings.getEpsvWithIpv4());
		debug("Initial working directory set to " + settings.getDirectory());
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#disconnect()
	 */
	@Override
	public void disconnect() {
		// Logs out before closing, and I/O errors are swallowed. This lets connect's finally block
		// call it without replacing the exception that is already propagating.
		if (client != null && client.isConnected()) {
			doLogout();
			try {
				client.disconnect();
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	private void doLogout() {
		if (client != null && client.isConnected()) {
			try {
				client.logout();
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#testConnection()
	 */
	@Override
	public void testConnection() {
		try {
			// Changes into the configured directory and back to root to show that the directory is
			// reachable. The finally block always disconnects, so testConnection leaves no open
			// session.
			connect();
			if (Objects.nonNull(settings.getDirectory())) {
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
    public long storeFile(final Path sourcePath, final String destPath, final StreamAdapter streamAdapter) {
        long size = 0;
        // A missing source file is not treated as an error: nothing is uploaded and 0 is returned.
        // Otherwise the local file size, read before the upload, is returned. The catch wraps
        // every exception, including the one thrown for a refused upload.
        if (Files.exists(sourcePath)) {
	        try (final InputStream inputStream = Files.newInputStream(sourcePath)) {
	            size = Files.size(sourcePath);
	            // The listener is set on the shared client before each transfer, so progress
	            // reaches this call's adapter.
	            client.setCopyStreamListener(FTPStreamListener.build(streamAdapter));
	            final boolean stored = client.storeFile(destPath, inputStream);
	            if (!stored) {
	                throw new StorageException(getCleanedReplyMessage());
	            }
	        } catch (Exception x) {
	        	throw new StorageException(x);
	        } 
        }
        return size;
    }
    
    /* (non-Javadoc)
     * @see co.melnoria.storage.components.StorageManager#retrieveFile(java.nio.file.Path, java.lang.String, co.melnoria.storage.components.entries.StreamAdapter)
     */
    @Override
    public long retrieveFile(final Path destPath, final String sourcePath, final StreamAdapter streamAdapter) {
    	boolean retrieved;
        // The local file is created or truncated before the transfer starts, so it exists even
        // when the download fails.
        try (final OutputStream outputStream = Files.newOutputStream(destPath)) {
        	client.setCopyStreamListener(FTPStreamListener.build(streamAdapter));
        	retrieved = client.retrieveFile(sourcePath, outputStream);
        	if (!retrieved ) {
        		// Reply 550 or 500 is mapped to StorageFileNotFoundException, with the path built
        		// from the server's working directory: "/in" and "a.txt" give "/in/a.txt".
        		if (client.getReplyCode() == 550 || client.getReplyCode() == 500) {
        			throw StorageFileNotFoundException.build(client.printWorkingDirectory(), sourcePath);
        		} else {
        			throw new StorageException(getCleanedReplyMessage());
        		}
        	}
        } catch (IOException x) {
        	throw new StorageException(x);
        }
        // Returns the size held by the adapter rather than counting bytes here.
        return streamAdapter.getStreamSize();
    }

    /* (non-Javadoc)
     * @see co.melnoria.storage.components.StorageManager#listFiles(java.lang.String, co.melnoria.storage.components.entries.FileEntryCollector)
     */
    @Override
    public void listFiles(String pathname, FileEntryCollector collector) {
    	try {
    		FTPListParseEngine engine = nativeListFiles(pathname);
    		while (engine.hasNext()) {
	    		// Reads the listing in pages of 25 entries and passes each entry to the collector
	    		// as it is parsed, so the whole listing is not built as one array first.
	    		final FTPFile[] files = engine.getNext(25);  // limit fetch to 25.
	    		for (FTPFile ftpFile : files) {
	    			// Names for which skipDottedDirectory returns true are never handed to the
	    			// collector. The collector may then apply its own filter.
	    			if (!skipDottedDirectory(ftpFile.getName())) {
	    				// The caller's pathname becomes the entry's parent directory, so absolute
	    				// paths are built from the path exactly as it was passed.
	    				collector.addEntry(new FTPFileEntry(pathname, ftpFile));
	    			}
	    		}
    		}
    		return;
    	} catch (IOException e) {
    		throw new StorageException("list '" + pathname + "' - " + getCleanedReplyMessage(), e);
    	}
    }

    
    private FTPListParseEngine nativeListFiles(String pathname) throws IOException {
    	return client.initiateListParsing(pathname);
    }
    

	/**
	 * Change the working directory, failing with a {@link StorageException} if the server refuses it.
	 */
    protected void changeDirectory(String path) {
		// A refused change and an I/O error both become StorageException; only the refusal
		// includes the server reply.
		boolean changed;
	    try {
	    	changed = client.changeWorkingDirectory(path);
		    if (!changed) {
				throw new StorageException("change dir '" + path + "' - " + getCleanedReplyMessage());
		    }
		    return;
	    } catch (IOException x) {
	    	throw new StorageException(x);
	    }
    }

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#makeDirectories(java.lang.String)
	 */
	@Override
	public void makeDirectories(String path) {
		boolean created;
	    try {
	    	// make sure we start from root
	    	client.changeWorkingDirectory("/");
	    	// make it in parts
	    	String[] directories = path.split("/");
	    	for (String dir : directories) {
	    		if (!dir.isEmpty() && !client.changeWorkingDirectory(dir)) {
	    			created = client.makeDirectory(dir);
				    if (!created) {
				    	throw new StorageException(getCleanedReplyMessage());
				    } else {
				    	// change to the new directory
						if (!client.changeWorkingDirectory(dir)) {
							throw new StorageException("change dir '" + path + "' - " + getCleanedReplyMessage());
						}
				    }
	    		}
	    	}
	    	// reset current directory
	    	client.changeWorkingDirectory("/");
		    return;
	    } catch (IOException x) {
	    	throw new StorageException(x);
	    }
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#deleteFolder(java.lang.String)
	 */
	@Override
	public void deleteFolder(String folderPath) {
		// A null current directory makes removeFolder work on folderPath itself.
		removeFolder(folderPath, null);
	}
	
	
    /**
     * Deletes depth-first: every subdirectory is removed by recursion before its parent. dirToList
     * joins parent and child without doubling the root slash, so ("/", "x") gives "/x" and ("/a",
     * "x") gives "/a/x".
     */
    private void removeFolder(String parentDir, String currentDir) {
    	String dirToList = parentDir;
    	FTPFile[] subFiles;
    	boolean deleted;
    	boolean removed;
        if (currentDir != null && !currentDir.isEmpty()) {
            dirToList += (parentDir.equals("/") ? currentDir : "/" + currentDir);
        }

        try {
			subFiles = client.listFiles(dirToList);
		} catch (IOException x) {
			throw new StorageException(x);
		}

        // A null or empty listing goes straight to removing the directory itself.
        if (subFiles != null && subFiles.length > 0) {
            for (FTPFile ftpFile : subFiles) {
            	if (!skipDottedDirectory(ftpFile.getName())) {
	                String currentFileName = ftpFile.getName();
	
	                String filePath = dirToList + "/" + currentFileName;
	
	            	if (ftpFile.isDirectory()) {
	                    removeFolder(dirToList, currentFileName);
	                } else {
	                    deleted = false;
						try {
							deleted = client.deleteFile(filePath);
						} catch (IOException x) {
							throw new StorageException(x);
						}
	                    // A file that refuses deletion is logged and skipped, and the walk
	                    // continues.
	                    if (!deleted) {
	                    	logger.info("file '" + filePath + "' not deleted: " + getCleanedReplyMessage());
	                    }
	                }
            	}
            }
        }

    	// Now remove folder from FTP
    	// expected 550 if folder does not exist
    	removed = false;
		try {
			removed = client.removeDirectory(dirToList);
		} catch (IOException x) {
			throw new StorageException(x);
		}
        if (!removed) {
			// Reply 550 is treated as a missing directory and thrown; any other refusal is only
			// logged. Since this also runs for nested folders, a 550 there stops the whole
			// deletion.
			if (client.getReplyCode() == 550) {
				throw new StorageFileNotFoundException(dirToList);
			} else {
				logger.info("directory '" + dirToList + "' not deleted: " + getCleanedReplyMessage());
			}
        }
    }
	

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#deleteFile(java.lang.String)
	 */
	@Override
	public boolean deleteFile(String fileName) {
		boolean deleted;
		try {
			// Every refusal throws, so a call that returns always returns true.
			deleted = client.deleteFile(fileName);
			if (!deleted) {
				if (client.getReplyCode() == 550 || client.getReplyCode() == 500) {
		        	throw StorageFileNotFoundException.build(client.printWorkingDirectory(), fileName);
		        } else {
					logger.info("File '" + fileName + "' not deleted: "+ getCleanedReplyMessage());
					throw new StorageException(getCleanedReplyMessage());
		        }
			}
			return deleted;
		} catch (IOException x) {
			throw new StorageException(x);
		}
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#exists(java.lang.String)
	 */
	@Override
	public boolean exists(String filePath) {
		try {
			// True when listing the path returns at least one entry, so a path the server lists as
			// empty reports false.
			FTPFile[] files = client.listFiles(filePath);
			return files.length > 0;
		} catch (IOException x) {
			throw new StorageException(x);
		}
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.StorageManager#identifier()
	 */
	@Override
	public String identifier() {
		// Built once and then cached. Example: with no proxy, protocol "ftp", user "user", host
		// "h" and no port, this gives "ftp user@h:" followed by the client's default port. A proxy
		// adds a "P[...]" prefix made from the factory's text.
		if (identifier == null) {
			StringBuilder builder = new StringBuilder();
			if (ftpHttpProxyFactory.hasProxyConfig()) {
				builder.append("P[" + ftpHttpProxyFactory + "]");
			}
			builder.append(storage.getProtocol());
			builder.append(" ");
			if (settings.isAnonymous()) {
				builder.append("anonymous@");
			} else if (settings.getUsername() != null) {
				builder.append(settings.getUsername()).append("@");
			}
			builder.append(settings.getHost()).append(":");
			if (settings.getPort() != null && settings.getPort() > 0) {
				builder.append(settings.getPort());
			} else {
				builder.append(client.getDefaultPort());
			}
			identifier = builder.toString();
		}
		return identifier;
	}	
	

	@Override
	public FTPStorageManager clone() {
		// Passes the same storage and settings objects to a new manager, which builds its own
		// client and starts out disconnected.
		return new FTPStorageManager(storage, settings);
	}


	
	protected String getCleanedReplyMessage() {
		return cleanReaplyMessage(client.getReplyString());
	}

	/**
	 * Line breaks in multi-line replies become spaces so each message stays on one log line; a
	 * null reply becomes "no reply message".
	 */
	protected String cleanReaplyMessage(String message) {
		return Optional.ofNullable(message).map(m -> m.replaceAll("(\\r|\\n)", " ")).orElse("no reply message");
	}
	

}
