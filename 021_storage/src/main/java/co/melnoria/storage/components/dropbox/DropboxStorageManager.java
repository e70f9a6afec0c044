/*
 * Stores, fetches, lists and deletes files in Dropbox through the Dropbox Java SDK v2 client,
 * which the constructor builds once from the settings' OAuth credential and the remote operations
 * reuse. Most operations follow the same sequence: validate the path with DbxPathV2, fetch its
 * metadata to learn whether it exists and whether it is a file or folder, then act. SDK lookup
 * errors become StorageFileNotFoundException, and other failures become StorageException. Uploads
 * choose between a single request and a resumable upload session by file size, and only the
 * session path retries. Listing pages through folder results with cursors and hands sorted entries
 * to the collector.
 */
package co.melnoria.storage.components.dropbox;

import co.melnoria.components.env.Environment;
import co.melnoria.storage.components.AbstractHTTPProxyFactory;
import co.melnoria.storage.components.AbstractStorageManager;
import co.melnoria.storage.components.entries.FileEntryCollector;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.components.exceptions.StorageAuthenticationException;
import co.melnoria.storage.components.exceptions.StorageException;
import co.melnoria.storage.components.exceptions.StorageFileNotFoundException;
import co.melnoria.storage.components.io.InputStreamListener;
import co.melnoria.storage.components.io.OutputStreamListener;
import co.melnoria.storage.domain.DropboxSettings;
import co.melnoria.storage.domain.Storage;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.RetryException;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.DbxPathV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.ListFolderContinueErrorException;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.LookupError;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadSessionFinishErrorException;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.users.FullAccount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance wraps one storage and its Dropbox settings; clone builds a fresh instance, with its
 * own client, from the same pair.
 */
public class DropboxStorageManager extends AbstractStorageManager<DropboxSettings> {

    private final static Logger logger = LoggerFactory.getLogger(DropboxStorageManager.class);
    
    /**
     * The block size used to upload large files in chunks to Dropbox.
     */
    public static final long CHUNKED_UPLOAD_CHUNK_SIZE = 8L << 20; // 8 Mb
    
    /**
     * Number of passes the chunked upload loop makes, counting the first, before it gives up with
     * the most recent retryable error.
     */
    public static final int CHUNKED_UPLOAD_MAX_ATTEMPTS = 5;

    public static final int DEFAULT_BUFFER_SIZE = 1 << 20; // 1 Mb

    /**
     * Setting: the host (<code>host:port</code>) whose Dropbox API is called over plain HTTP instead of Dropbox's hosts
     */
    public static final String DROPBOX_HOST = "viinplan.dropbox.host";
    
    /**
     * Built lazily by identifier() and cached; clone does not carry it over, so each instance
     * computes its own.
     */
    protected String identifier;

    /**
     * Set as a field initializer, so it is already in place when the constructor calls
     * initializeDbxClient, which asks it for proxy settings.
     */
    protected DropboxHTTPProxyFactory  dbxHttpProxyFactory = new DropboxHTTPProxyFactory();
    
    /**
     * Created once in initializeDbxClient; every remote call below goes through it.
     */
    protected DbxClientV2 dbxClient;

    public DropboxStorageManager(Storage storage, DropboxSettings settings) {
    	super(storage, settings);
        initializeDbxClient();
    }
    
    private void initializeDbxClient(){
    	DbxRequestConfig.Builder configBuilder = DbxRequestConfig.newBuilder("Plantview").withUserLocaleFromPreferences();
        // A proxy-aware HTTP requestor is installed only when the proxy factory reports a
        // configuration.
        if (dbxHttpProxyFactory.hasProxyConfig()) {
            configBuilder.withHttpRequestor(dbxHttpProxyFactory.buildHttpRequestor());
        }
        // An override host set in this environment property wins over the proxy, because its
        // requestor is set later on the same builder and replaces the proxy requestor.
        String host = Environment.getProperty(DROPBOX_HOST);
        if (host != null && !host.isEmpty()) {
            configBuilder.withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                @Override
                protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
                    return super.prepRequest(url.replaceFirst("^https://[^/]+", "http://" + host), headers, streaming);
                }
            });
        }
       
        // The credential carries the access token, its expiry, the refresh token, and the app key
        // and secret, so the SDK can refresh an expired access token itself.
        DbxCredential dbxCredential = new DbxCredential(settings.getAccessToken(), settings.getExpiresAt(), settings.getRefreshToken(), settings.getAppKey(), settings.getAppSecret());
        dbxClient = new DbxClientV2(configBuilder.build(), dbxCredential);
    }

	@Override
	public String getStorageServerName() {
		return "Dropbox";
	}

	@Override
	public Integer getStorageServerPort() {
		return null;
	}

    @Override
    public String getStorageUsername() {
        // Makes a remote call each time; when the account lookup fails, getCurrentAccount returns
        // null and this method returns the placeholder 'unavailable'.
        final FullAccount account = this.getCurrentAccount();
        return Objects.nonNull(account) ? account.getEmail() : "unavailable";
    }

    @Override
    public Optional<String> getHomePath() {
        // Dropbox paths are absolute, so a configured home such as 'docs' becomes '/docs'; a value
        // already starting with '/' and an empty Optional pass through unchanged.
        return super.getHomePath().map(p -> !p.startsWith("/") ? "/".concat(p) : p);
    }

    @Override
    public AbstractHTTPProxyFactory getProxyFactory() {
        // Returns the same factory instance the constructor used to decide on the proxy requestor.
        return dbxHttpProxyFactory;
    }
    
	/**
	 * There is no session to open or close: the client is created in the constructor and used for
	 * each call.
	 */
	@Override
	public void connect() {}
	@Override
	public void disconnect() {}
    
    public FullAccount getCurrentAccount(){
    	// Any SDK failure, including a refused token, is reported as null instead of being thrown.
    	try {
			return dbxClient.users().getCurrentAccount();
		} catch (DbxException e) {
			return null;
		}
    }
    
    @Override
    public void testConnection(){
    	// ping to DropBox
    	try {
    		// Only a refused token stops the test here; other failures fall through so that the
    		// folder check below can report them with a path-specific message.
    		dbxClient.users().getCurrentAccount();
    	} catch (InvalidAccessTokenException e) {
    		throw new StorageAuthenticationException("access token refused (" + e.getAuthError().tag() + ")");
    	} catch (DbxException e) {
    		// the folder's metadata below reports it
    	}
    	
    	// Without a configured folder, the account call above is the whole test.
    	if (settings.getFolder()!=null) {
    		// The Dropbox API names the root as the empty path, so '/' is mapped to ''.
    		String folderPath = settings.getFolder().equals("/") ? "" : settings.getFolder();
    		Metadata metadata;
    		// findError returns null for a path Dropbox accepts and otherwise a description of the
    		// problem, so a bad path is rejected before any request is made.
    		String pathError = DbxPathV2.findError(folderPath);

    		if (pathError != null) {
    			throw new StorageException("Invalid path: '" + folderPath + "': " + pathError);
    		}

    		try {
    			metadata = dbxClient.files().getMetadata(folderPath);
    		} catch (GetMetadataErrorException ex) {
    			// Only a not-found lookup becomes StorageFileNotFoundException; other lookup
    			// errors fall through to the generic exception.
    			if (ex.errorValue.isPath()) {
    				LookupError le = ex.errorValue.getPathValue();
    				if (le.isNotFound()) {
    					throw new StorageFileNotFoundException("Folder not found: '" + folderPath + "'");
    				}
    			}

    			throw new StorageException("Invalid path: '" + folderPath + "': " + pathError, ex);
    		} catch (DbxException ex) {
    			throw new StorageException("Invalid path: '" + folderPath + "': " + pathError, ex);
    		}
    		
    		// A path that exists but names a file fails the test.
    		if (!(metadata instanceof FolderMetadata)) {
    			throw new StorageException("Invalid path: '" + folderPath + "': it is not a folder");
    		}
    	}
    	
    }
    
	@Override
	public long storeFile(Path sourceFile, String destPath, StreamAdapter streamAdapter) {
		
		// Stays 0 when the source does not exist; nothing is uploaded in that case, and 0 is
		// returned.
		long size = 0;
		if (Files.exists(sourceFile)) {
	        try{
	        	size = Files.size(sourceFile);
	        } catch (IOException e) {
	            throw new StorageException("STORE - sourcePath=" + sourceFile + ": " + e.getMessage(), e);
	        }
	        // 16L << 20 is 16 MiB (16777216 bytes). A 10 MiB file goes up in one request, while a
	        // 20 MiB or an exactly 16 MiB file goes through an upload session.
	        if (size < (16L << 20)) {
	        	// upload the file in a single request
	        	doUploadFile(sourceFile, destPath, streamAdapter);
	        } else {
	        	// upload file in chunks
	        	doChunkedUploadFile(sourceFile, destPath, streamAdapter, size);
	        }
		}
		
		return size;
	}
	
	protected void doUploadFile(Path sourceFile, String destPath, StreamAdapter streamAdapter) {
        try {
        	// The file stream is wrapped with the stream adapter before the upload, and the
        	// try-with-resources closes it whether the upload succeeds or fails.
        	InputStream inputStream = InputStreamListener.build(Files.newInputStream(sourceFile),streamAdapter);
            try (InputStream in = inputStream;){
                // OVERWRITE replaces any existing file at destPath instead of failing or renaming.
                dbxClient.files().uploadBuilder(destPath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
            } catch(DbxException | IOException e){
                throw new StorageException("STORE - sourcePath=" + sourceFile + " - destPath "+ destPath + ": " + e.getMessage(), e);
            } 
        } catch(IOException e1){
        	throw new StorageException("STORE - sourcePath=" + sourceFile + " - destPath "+ destPath + ": " + e1.getMessage(), e1);
        }
    }
	
	protected void doChunkedUploadFile(Path sourceFile, String destPath, StreamAdapter streamAdapter, long size){
		
		// uploadedSize is both the next byte offset in the file and the offset the session cursor
		// sends to Dropbox. It persists across attempts, so a retry resumes the upload instead of
		// restarting it.
		long uploadedSize = 0;
		DbxException thrown = null;
        // Set by the first successful session start and kept for later attempts, so each retry
        // appends to the same session.
        String sessionId = null;
        

        for (int i = 0; i < CHUNKED_UPLOAD_MAX_ATTEMPTS; ++i) {
            if (i > 0) {
                logger.warn("Retrying chunked upload (%d / %d attempts)\n", i + 1, CHUNKED_UPLOAD_MAX_ATTEMPTS);
            }
            
            // Each attempt reopens the file and skips the bytes already accepted, because the
            // previous attempt's stream is closed by then.
            try (InputStream inputStream = InputStreamListener.build(Files.newInputStream(sourceFile),streamAdapter);){
            	inputStream.skip(uploadedSize);
            	
            	// Upload the initial session (only once; retries reuse the session)
            	if (sessionId == null) {
                    sessionId = dbxClient.files().uploadSessionStart()
                            .uploadAndFinish(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE)
                            .getSessionId();
                    // When called from storeFile, the file is at least 16 MiB, so the first chunk
                    // is a full 8 MiB (8388608 bytes).
                    uploadedSize += CHUNKED_UPLOAD_CHUNK_SIZE;
            	}
                
                // build initial cursor
                UploadSessionCursor cursor = new UploadSessionCursor(sessionId, uploadedSize);
                
                // Upload chunked blocks 
                while ((size - uploadedSize) > CHUNKED_UPLOAD_CHUNK_SIZE) {
                	// Appends while more than one chunk remains. For a 20 MiB file, the start call
                	// sends 8 MiB and leaves 12 MiB, so one 8 MiB append follows (offset 16 MiB);
                	// then 4 MiB remain and the loop ends. For exactly 16 MiB the loop never runs.
                	dbxClient.files().uploadSessionAppendV2(cursor)
                            .uploadAndFinish(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE);
                	uploadedSize += CHUNKED_UPLOAD_CHUNK_SIZE;
                	// The next append must carry the advanced offset, so the cursor is rebuilt
                	// after every chunk.
                	cursor = new UploadSessionCursor(sessionId, uploadedSize);
                }
                
                // Upload final block
                long remaining = size - uploadedSize;
                // The commit writes the whole session to destPath, replacing any existing file,
                // and sets the client-modified time to the local file's last-modified time.
                CommitInfo commitInfo = CommitInfo.newBuilder(destPath)
                        .withMode(WriteMode.OVERWRITE)
                        .withClientModified(new Date(sourceFile.toFile().lastModified()))
                        .build();

                // Sends the remaining bytes and commits the file; the return below is the only way
                // out of the loop on success.
                dbxClient.files().uploadSessionFinish(cursor, commitInfo)
                        .uploadAndFinish(inputStream, remaining);
                
                return;
            } catch (RetryException ex) {
                thrown = ex;
                // RetryExceptions contain a backoff interval which we can use to pause before our next retry.
                sleepQuietly(ex.getBackoffMillis());
            } catch (NetworkIOException ex) {
                thrown = ex;
                // The network failed while we were uploading the file. We can just retry the upload.
            } catch (UploadSessionFinishErrorException ex) {
                // Only an incorrect-offset lookup failure is retried. The server's correct offset
                // replaces uploadedSize, and the next attempt skips the file to that point and
                // builds its cursor from it.
                if (ex.errorValue.isLookupFailed() && ex.errorValue.getLookupFailedValue().isIncorrectOffset()) {
                    thrown = ex;
                    // server offset into the stream doesn't match our offset (uploaded). Seek to the expected offset
                	uploadedSize = ex.errorValue.getLookupFailedValue().getIncorrectOffsetValue().getCorrectOffset();
                } else {
                    // Some other error occurred, give up.
                	throw new StorageException("STORE (chunked) - sourcePath=" + sourceFile + " - destPath "+ destPath + ": " + ex.getMessage(), ex);
                }
            } catch (DbxException | IOException ex) {
                // Any other SDK or I/O failure ends the upload at once, without further attempts.
                throw new StorageException("STORE (chunked) - sourcePath=" + sourceFile + " - destPath "+ destPath + ": " + ex.getMessage(), ex);
            } 
        }
        // Reached only after all five attempts ended in a retryable error, so thrown holds the
        // most recent one.
        throw new StorageException("STORE (chunked) - sourcePath=" + sourceFile + " - destPath "+ destPath + ": Maxed out upload attempts to Dropbox." + " Most recent error: " + thrown.getMessage());
	}
	

	@Override
	public long retrieveFile(Path destinationFile, String sourcePath, StreamAdapter streamAdapter) {
        
		// Taken from the file's metadata, so the returned size is the one Dropbox reports, not a
		// count of bytes written.
		long size = 0;
        try {
        	// The destination is opened, and so created or truncated, before the source is looked
        	// up, and it is wrapped with the stream adapter.
        	OutputStream fileStream = OutputStreamListener.build(Files.newOutputStream(destinationFile),streamAdapter);
        	try (OutputStream out = fileStream){
                Metadata metadata = dbxClient.files().getMetadata(sourcePath);
                // A folder at the path is reported as not found, the same as a missing path.
                if (!(metadata instanceof FileMetadata)) throw new StorageFileNotFoundException(sourcePath);
                FileMetadata  fileMetaData = (FileMetadata) metadata;
                size = fileMetaData.getSize();
                // The download streams into the wrapped output, which the try-with-resources then
                // closes.
                dbxClient.files().downloadBuilder(sourcePath).download(out);
            } catch (GetMetadataErrorException ex) {
    			if (ex.errorValue.isPath()) {
    				LookupError le = ex.errorValue.getPathValue();
    				if (le.isNotFound()) {
    					throw new StorageFileNotFoundException(sourcePath);
    				}
    				throw new StorageException("RETRIEVE - sourcePath=" + sourcePath + " - destPath "+ destinationFile + ": " + ex.getMessage(), ex);
    			}
            } catch(IOException | DbxException e){
                throw new StorageException("RETRIEVE - sourcePath=" + sourcePath + " - destPath "+ destinationFile + ": " + e.getMessage(), e);
            }
        } catch(IOException e1){
        	throw new StorageException("RETRIEVE - sourcePath=" + sourcePath + " - destPath "+ destinationFile + ": " + e1.getMessage(), e1);
        }

		return size;
	}

	@Override
	public void listFiles(String path, FileEntryCollector collector) {
		
		// '/' means the account root, which the API spells as the empty path.
		if ("/".equals(path)) path = "";
		
		Metadata metadata;
		String pathError = DbxPathV2.findError(path);

		if (pathError != null) {
			throw new StorageException("Invalid path: '" + path + "': " + pathError);
		}

		try {
			metadata = dbxClient.files().getMetadata(path);
		} catch (GetMetadataErrorException ex) {
			if (ex.errorValue.isPath()) {
				LookupError le = ex.errorValue.getPathValue();
				if (le.isNotFound()) {
					throw new StorageFileNotFoundException(path);
				}
			}

			throw new StorageException("LIST Invalid path: '" + path + "': " + pathError, ex);
		} catch (DbxException ex) {
			throw new StorageException("LIST Invalid path: '" + path + "': " + pathError, ex);
		}
		
		// A folder has its children listed; any other metadata is reported as a single entry for
		// that path.
		if (metadata instanceof FolderMetadata) {
			collectFolder(path, collector);
		} else { // metadata instanceof FileMetadata (LookupError cases are taken care of earlier)
			collector.addEntry(new DropboxFileEntry(metadata));
		}
		
	}
	
	private void collectFolder(String path, FileEntryCollector collector){
		// Keyed by lower-case path, so entries come out sorted by that key. A path seen twice
		// keeps its latest metadata, and a deletion marker removes an earlier entry.
		TreeMap<String, Metadata> children = new TreeMap<String, Metadata>();
		try {
            ListFolderResult result;
            try {
                result = dbxClient.files().listFolder(path);
            } catch (ListFolderErrorException ex) {
                if (ex.errorValue.isPath()) {
                    // NOT_FOUND and NOT_FOLDER become StorageFileNotFoundException; any other
                    // lookup error returns here and is thrown as a StorageException on the next
                    // line.
                    checkFolderPathError(path, ex.errorValue.getPathValue());
                }
                throw new StorageException("LIST '" + path + "': " + ex.getMessage(), ex);
            }
            // Pages are fetched until getHasMore is false, and each page's cursor requests the
            // next one.
            while (true) {
                for (Metadata md : result.getEntries()) {
                    if (md instanceof DeletedMetadata) {
                        children.remove(md.getPathLower());
                    } else {
                        children.put(md.getPathLower(), md);
                    }
                }

                if (!result.getHasMore()) {
                    break;
                }

                try {
                	result = dbxClient.files().listFolderContinue(result.getCursor());
                } catch (ListFolderContinueErrorException ex) {
                    if (ex.errorValue.isPath()) {
                        checkFolderPathError(path, ex.errorValue.getPathValue());
                    }
                    throw new StorageException("LIST '" + path + "': " + ex.getMessage(), ex);
                }
            }
        } catch (DbxException ex) {
            throw new StorageException("LIST '" + path + "': " + ex.getMessage(), ex);
        }
		
		// Entries reach the collector only after every page has been read, and in key order.
		children.values().stream().forEach( e -> collector.addEntry(new DropboxFileEntry(e)));
	}

	@Override
	public void makeDirectories(String path) {
		String pathError = DbxPathV2.findError(path);
		if (pathError != null) {
			throw new StorageException("Invalid path: '" + path + "': " + pathError);
		}
		
		// Each ancestor is handled in turn. '/a/b' splits into '', 'a' and 'b'; the empty part is
		// skipped, and '/a' then '/a/b' are checked and created if missing. Leading or repeated
		// slashes only add empty parts.
		String[] directories = path.split("/");
		StringBuilder currentDir = new StringBuilder();
		for(String dir: directories) {
			if(!dir.isEmpty()) {
				currentDir.append("/").append(dir);
				// Stays null when the lookup reports not found, which marks this level for
				// creation.
				Metadata metadata = null;
        		try {
        			metadata = dbxClient.files().getMetadata(currentDir.toString());
        		} catch (GetMetadataErrorException ex) {
        			if (ex.errorValue.isPath()) {
        				LookupError le = ex.errorValue.getPathValue();
        				if (!le.isNotFound()) {
        					throw new StorageException("MAKE directory - " + path + ": " + ex.getMessage(), ex.getCause());
        				}
        			}
        		} catch (DbxException ex) {
        			throw new StorageException("MAKE directory - " + path + ": " + ex.getMessage(), ex.getCause());
        		}
        		// An existing folder is left as it is; an existing file at any level makes the
        		// whole call fail.
        		if ((metadata!=null) && (metadata instanceof FileMetadata)) {
        			throw new StorageException("MAKE directory - " + currentDir.toString() + " is not a directory");
        		} else if (metadata==null) {
        			try {
        				dbxClient.files().createFolderV2(currentDir.toString());
        			} catch(CreateFolderErrorException e){
        				// A path conflict from the create call is reported as the folder already
        				// existing.
        				if (e.errorValue.isPath() && e.errorValue.getPathValue().isConflict()){
        					throw new StorageException("MAKE directory - " + currentDir.toString() + " already exists");	
        				} else {
        					throw new StorageException("MAKE directory - " + path + ": " + e.getMessage(), e.getCause());
        				}
        				
        			} catch (DbxException e) {
        				throw new StorageException("MAKE directory - " + path + ": " + e.getMessage(), e.getCause());
        			}
        		}
			}
		}		
	}

	@Override
	public void deleteFolder(String folderPath) {
		Metadata metadata;
		String pathError = DbxPathV2.findError(folderPath);
		if (pathError != null) {
			throw new StorageException("RMDIR Invalid path: '" + folderPath + "': " + pathError);
		}
	
		try {
			metadata = dbxClient.files().getMetadata(folderPath);
		} catch (GetMetadataErrorException ex) {
			if (ex.errorValue.isPath()) {
				LookupError le = ex.errorValue.getPathValue();
				if (le.isNotFound()) {
					throw new StorageFileNotFoundException(folderPath);
				}
			}
	
			throw new StorageException("RMDIR Invalid path: '" + folderPath + "': " + pathError, ex);
		} catch (DbxException ex) {
			throw new StorageException("RMDIR Invalid path: '" + folderPath + "': " + pathError, ex);
		}
	
		// The lookup confirms the path is a folder, so a file path is refused here instead of
		// being deleted.
		if (!(metadata instanceof FolderMetadata)) {
			throw new StorageException("RMDIR Invalid path: '" + folderPath + "': it is not a folder");
		}
        try {
        	// deleteV2 removes the folder together with its contents.
        	dbxClient.files().deleteV2(folderPath);
        } catch (DeleteErrorException e) {
            if (e.errorValue.isPathLookup()) {
                // NOT_FOUND or NOT_FOLDER during the delete becomes StorageFileNotFoundException;
                // other lookup errors are thrown as a StorageException.
                checkFolderPathError(folderPath, e.errorValue.getPathLookupValue());
            }
            throw new StorageException("RMDIR '" + folderPath + "': " + e.getMessage(), e);
        } catch (DbxException e) {
            throw new StorageException("RMDIR '" + folderPath + "': " + e.getMessage(), e);

        }
	}

	@Override
	public boolean deleteFile(String filePath) {

		Metadata metadata;
        String pathError = DbxPathV2.findError(filePath);
        if (pathError != null) {
        	throw new StorageException("RM Invalid path: '" + filePath + "': " + pathError);
        }
        
        try {
			metadata = dbxClient.files().getMetadata(filePath);
		} catch (GetMetadataErrorException ex) {
			if (ex.errorValue.isPath()) {
				LookupError le = ex.errorValue.getPathValue();
				if (le.isNotFound()) {
					throw new StorageFileNotFoundException(filePath);
				}
			}

			throw new StorageException("RM Invalid path: '" + filePath + "': " + pathError, ex);
		} catch (DbxException ex) {
			throw new StorageException("RM Invalid path: '" + filePath + "': " + pathError, ex);
		}

        // A folder at the path is refused, so this method removes only files.
        if (!(metadata instanceof FileMetadata)) {
			throw new StorageException("RM Invalid path: '" + filePath + "': it is not a file");
		}
        
        try {
        	dbxClient.files().deleteV2(filePath);
        	// This is the only return; every failure throws, so the method never returns false.
        	return true;
        } catch (DeleteErrorException e) {
            if (e.errorValue.isPathLookup()) {
                // NOT_FOUND or NOT_FILE during the delete becomes StorageFileNotFoundException;
                // other lookup errors are thrown as a StorageException.
                checkFilePathError(filePath, e.errorValue.getPathLookupValue());
            }
            throw new StorageException("RM '" + filePath + "': " + e.getMessage(), e);
        } catch (DbxException e) {
            throw new StorageException("RM '" + filePath + "': " + e.getMessage(), e);
        
        }
	}

	@Override
	public boolean exists(String filePath) {
		String pathError = DbxPathV2.findError(filePath);
		if (pathError != null) {
			throw new StorageException("EXISTS Invalid path: '" + filePath + "': " + pathError);
		}
        try {
        	// Any metadata, file or folder, counts as existing. Only a not-found lookup gives
        	// false, and other errors throw.
        	dbxClient.files().getMetadata(filePath);
        	return true;
        } catch(GetMetadataErrorException ex) {
            if (ex.errorValue.isPath()){
                LookupError le = ex.errorValue.getPathValue();
                if (le.isNotFound()) {
                    return false;
                }
            }

            throw new StorageException("EXISTS Invalid path: '" + filePath + "': " + pathError, ex);
        } catch(DbxException ex) {
            throw new StorageException("EXISTS Invalid path: '" + filePath + "': " + pathError, ex);
        }
	}
	
	@Override
	public String identifier() {
		// Built once from the settings' user id, so a user id of 12345 gives '12345@DropboxAPIV2',
		// and then cached in the field.
		if (identifier==null) {
			// Compute the user identifier
			StringBuilder builder = new StringBuilder();
			builder.append(settings.getUserId());
			builder.append("@");
			builder.append("DropboxAPIV2");
			identifier = builder.toString();
		}
		return identifier;
	}
	
	private static void sleepQuietly(long millis)
	{
	    try {
	        // An interruption during a backoff aborts the whole upload as a StorageException
	        // instead of continuing the retry loop.
	        Thread.sleep(millis);
	    } catch (InterruptedException ex) {
	        throw new StorageException("Error uploading to Dropbox: interrupted during backoff",ex);
	    }
	}
	
	private void checkFolderPathError(String path, LookupError le) {
        // Returns normally for any tag other than the two listed, leaving the caller to throw its
        // own StorageException.
        switch (le.tag()) {
        case NOT_FOUND:
        case NOT_FOLDER:
        	throw new StorageFileNotFoundException(path);
        default:

        }
    }
	
	private void checkFilePathError(String path, LookupError le) {
        // Mirrors checkFolderPathError for files: NOT_FOUND and NOT_FILE are treated as a missing
        // file.
        switch (le.tag()) {
        case NOT_FOUND:
        case NOT_FILE:
        	throw new StorageFileNotFoundException(path);
        default:

        }
    }

    @Override
    public DropboxStorageManager clone(){
    	// Shares the storage and settings objects but builds a new Dropbox client, and the
    	// identifier cache starts empty.
    	return new DropboxStorageManager(storage, settings);
    }

}
