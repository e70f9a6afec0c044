/*
 * Builds the element's temp file as a zip archive of its asset paths plus any cache paths. It uses
 * zip4j, with compression parameters chosen from the bucket element's MIME type. It reports itself
 * runnable only when compression is not skipped, which is also the case in which UploadProcessor
 * sends the temp file. Cache lookup failures and zip failures are both rethrown as element
 * exceptions.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.io.service.exceptions.IOServiceCachePathException;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.utils.MimeTypeCompressionRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(ZipProcessor.class);
    /**
     * Supplies zip parameters per MIME type through getParametersOrDefault below.
     */
    protected MimeTypeCompressionRegistry mimeCompressionRegistry = new MimeTypeCompressionRegistry();

    @Override
    public boolean isRunnable(final StorageTaskElementContext context) {
        return !context.skipCompression();
    }

    @Override
    public void process(final StorageTaskElementContext context) {
    	
        context.debug(logger, "compressing element assets");
                
        final Path destinationPath = context.getTempFile();
        final String mimeType = context.getBucketElement().getMimeType();
        final List<Path> sourcePaths = context.listAssetPath();
        
        try {
        	// Cache paths are appended to the asset list obtained from the context, so the archive
        	// holds both; an empty cache list adds nothing.
        	final List<Path> cachePaths = context.listAssetCachePath();
        	if(!cachePaths.isEmpty()) {
        		context.debug(logger, "cache will be included");
        		sourcePaths.addAll(cachePaths);
        	}
        } catch(IOServiceCachePathException x) {
        	throw StorageExceptionFactory.elementException(context.getElement(), x);
        }

        ZipFile destination = null;
        ZipParameters deflateParameters = null;
        try {
            destination = new ZipFile(destinationPath.toFile());
            for (Path sourcePath : sourcePaths) {
                deflateParameters = mimeCompressionRegistry.getParametersOrDefault(mimeType);
                // Null entries in the combined list are skipped instead of failing the archive.
                if (Objects.isNull(sourcePath)) {
                    continue;
                }
                // Directories are added with addFolder, which in zip4j includes the folder and its
                // contents; plain files are added with addFile.
                if (Files.isDirectory(sourcePath)) {
                    destination.addFolder(sourcePath.toFile(), deflateParameters);
                } else {
                    destination.addFile(sourcePath.toFile(), deflateParameters);
                }
            }
        } catch (ZipException zex) {
            // The ZipException is wrapped with the element, so the failure is reported against it.
            throw StorageExceptionFactory.elementException(context.getElement(), zex);
        } finally {
            destination = null;
        }
        
        context.debug(logger, "compression done");                
    }
}
