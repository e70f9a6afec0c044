/*
 * Closes each element: it stamps the end date, sets the state and message, then calls endElement
 * with a skipped flag. With no error the element is DONE, and the local download or upload record
 * is updated according to the context's direction. A skip exception anywhere in the cause chain
 * also counts as DONE, with a SKIPPED message. Any other error makes the element FAILED, and its
 * message comes from the first matching cause type in a fixed order of checks.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import static co.melnoria.components.shared.errors.ThrowableUtils.findInstanceOfCause;
import static co.melnoria.components.shared.errors.ThrowableUtils.isInstanceOfCause;
import static co.melnoria.components.shared.errors.ThrowableUtils.resolveCauseMessage;
import static co.melnoria.components.shared.errors.ThrowableUtils.stackTrace2String;
import static co.melnoria.tasks.domain.util.TaskElement.State.DONE;
import static co.melnoria.tasks.domain.util.TaskElement.State.FAILED;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.plantview.local.components.io.service.exceptions.IOServiceCachePathException.IOServiceCachePathChecksumMismatchException;
import co.melnoria.plantview.local.components.io.service.exceptions.IOServiceCachePathException.IOServiceCachePathNotFoundException;
import co.melnoria.plantview.local.components.storage.StorageApiClient.StorageApiResponse;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.DownloadFileNotFoundException;
import co.melnoria.plantview.local.components.storage.exceptions.RemoteElementException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementSkipException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageInterruptedException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndElementPostProcessor implements PostProcessor<StorageTaskElementContext, ResponseBase> {
	
	/**
	 * Prefix of the skip message: an error whose message is "x" gives "SKIPPED -> x".
	 */
	public static String SKIPPED = "SKIPPED";
	
	protected static final Logger logger = LoggerFactory.getLogger(EndElementPostProcessor.class);
	
	@Override
	public void process(StorageTaskElementContext context, ResponseBase response, Throwable error) {
		
		// Set before branching, so failed and skipped elements also get an end date.
		context.getElement().setEndDate(new Date());
		boolean skipped = false;
		
		if (error == null) {
			
			context.getElement().setState(DONE);
			
			// Download is checked before upload; when the context is neither, no local record is
			// updated.
			if (((StorageContext) context.getParentContext()).isDownload()) {
				context.updateLocalDownloaded();
			}
			else if (((StorageContext) context.getParentContext()).isUpload()) {
				context.updateLocalUploaded();
			}
		}
		// skipped elements should be considered as element ending correctly
		else if (isInstanceOfCause(error, StorageElementSkipException.class)) {
			context.getElement().setState(DONE);
			// Uses the outer error's message, not the message of the skip exception found in its
			// chain.
			context.getElement().setMessage(SKIPPED.concat(" -> ").concat(error.getMessage()));
			context.warn(logger, context.getElement().getMessage());
			skipped = true;
		}
		else {
			decodeAndPrintErrorMessage(context, error);
		}
		
		// Called on all three paths, with true only for a skip.
		context.endElement(skipped);
	}
	
	/**
	 * Cause types are tested in order: interruption, remote API error, cache path not found, cache
	 * checksum mismatch, download file not found, then a generic fallback. An error chain holding
	 * both an interruption and a remote error is reported as cancelled.
	 */
	private void decodeAndPrintErrorMessage(StorageTaskElementContext context, Throwable error) {
		
		StorageTaskElement element = context.getElement();
		element.setState(FAILED);
		
		StorageInterruptedException interruptedCause = (StorageInterruptedException) findInstanceOfCause(error,
				StorageInterruptedException.class);
		
		if (interruptedCause != null) {
			// Cancellation sets the message but writes no log line.
			element.setMessage("Transfer was cancelled");
			return;
		}
		
		RemoteElementException remoteException = (RemoteElementException) findInstanceOfCause(error,
				RemoteElementException.class);
		
		if (remoteException != null) {
			
			StorageApiResponse apiResponse = remoteException.getResponse();
			
			// With no API message the code is shown, e.g. code 404 gives "Transfer api response
			// code 404".
			if (apiResponse.getMessage() == null) {
				element.setMessage("Transfer api response code " + apiResponse.getCode());
			}
			else {
				element.setMessage(apiResponse.getMessage());
			}
			
			context.error(logger, element.getMessage());
			return;
		}
		
		IOServiceCachePathNotFoundException cpnfex = (IOServiceCachePathNotFoundException) findInstanceOfCause(error,
				IOServiceCachePathNotFoundException.class);
		
		if (cpnfex != null) {
			element.setMessage("Cache of '" + element.getBucketElement().getName() + "' doesn't exist");
			// The user message names the bucket element, while the log line says whether the
			// thumbs or the tiles cache path was missing.
			context.error(logger, "{} cache path not found: {}", cpnfex.isThums() ? "Thumbs " : "Tiles ",
					cpnfex.getPath().toString());
			return;
		}
		
		IOServiceCachePathChecksumMismatchException cpcmex = (IOServiceCachePathChecksumMismatchException) findInstanceOfCause(
				error,
				IOServiceCachePathChecksumMismatchException.class);
		
		if (cpcmex != null) {
			
			IOServiceCachePathChecksumMismatchException cpcm = (IOServiceCachePathChecksumMismatchException) findInstanceOfCause(
					error,
					IOServiceCachePathChecksumMismatchException.class);
			
			element.setMessage("Cache of '" + element.getBucketElement().getName()
					+ "' is not matching the metadata checksum!");
			// The log line carries both checksums and the path; the user message only names the
			// element.
			context.error(logger, "{} cache checksum mismatch, current={} - cached={}, path={}",
					cpcm.isThums() ? "Thumbs " : "Tiles ", cpcm.getCurrentChecksum(), cpcm.getCacheChecksum(),
					cpcm.getPath().toString());
			return;
		}
		
		DownloadFileNotFoundException dfnfex = (DownloadFileNotFoundException) findInstanceOfCause(error,
				DownloadFileNotFoundException.class);
		
		if (dfnfex != null) {
			String folderPath = ((StorageContext) context.getParentContext()).getStorageProject().getFolderPath();
			// Built from the project's folder path and the element name, e.g. "/a" and "b.e57"
			// give "File not found on storage server /a/b.e57".
			element.setMessage("File not found on storage server ".concat(folderPath).concat("/").concat(element
					.getName()));
			context.error(logger, element.getMessage());
			return;
		}
		
		// Only this fallback stores a stack trace, next to the resolved cause message.
		element.setMessage(resolveCauseMessage(error));
		element.setStackTrace(stackTrace2String(error));
		context.error(logger, error);
	}
}
