/*
 * Decides whether an element's local copy is already current, and runs only when the parent
 * storage context is in smart mode. Two checks report a DiskState instead of throwing. The online
 * check compares the thumbnail and tiles cache folders and their checksums with the bucket
 * element's metadata. The workspace check confirms the element file exists, runs the format
 * detector that matches its MIME type, then compares the file checksum. In both checks the first
 * failing condition returns, so the order of the steps decides which state is reported.
 * missingShadows and existsShadows only test whether a cache folder named in the metadata is
 * absent.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor;

import static co.melnoria.components.shared.errors.ThrowableUtils.resolveCauseMessage;
import static co.melnoria.plantview.local.components.io.mimetype.MimeTypes.CPANO;
import static co.melnoria.plantview.local.components.io.mimetype.MimeTypes.PVZ;
import static co.melnoria.plantview.local.components.io.mimetype.MimeTypes.RECAP;
import static co.melnoria.plantview.local.components.io.mimetype.MimeTypes.SCALYPSO;
import static co.melnoria.plantview.local.components.io.mimetype.MimeTypes.VPZ;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.mimetype.detector.CPanoDetector;
import co.melnoria.plantview.local.components.io.mimetype.detector.DetectorRegistry;
import co.melnoria.plantview.local.components.io.mimetype.detector.PvzDetector;
import co.melnoria.plantview.local.components.io.mimetype.detector.RecapDetector;
import co.melnoria.plantview.local.components.io.mimetype.detector.ScalypsoDetector;
import co.melnoria.plantview.local.components.io.mimetype.detector.VpzDetector;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.springframework.util.StringUtils;

public abstract class AbstractSkipProcessor implements Processor<StorageTaskElementContext> {
	
	/**
	 * Outcome of the two disk checks, so subclasses can branch on the reason rather than catch
	 * exceptions; NORMAL is returned only when every step of a check passed.
	 */
	protected static enum DiskState {
		FILE_NOT_FOUND,
		CHECKSUM_IO_ERROR,
		CPANO_FACE_MISSING_ERROR,
		SCALYPSO_FILE_MISSING_ERROR,
		RECAP_FILE_MISSING_ERROR,
		PVZ_FILE_MISSING_ERROR,
		VPZ_FILE_MISSING_ERROR,
		CHECKSUM_MISMATCHING,
		CACHE_ATTRIBUTES_MISSING_ERROR,
		THUMBNAIL_MISSING_ERROR,
		THUMBNAIL_CHECKSUM_MISSING_ERROR,
		TILES_MISSING_ERROR,
		TILES_CHECKSUM_MISSING_ERROR,
		NORMAL,
	}
	
	@Override
	public boolean isRunnable(StorageTaskElementContext context) {
		// Casts the parent context to StorageContext, so a parent of any other type throws
		// ClassCastException here.
		return ((StorageContext) context.getParentContext()).isSmart();
	}
	
	protected DiskState existsOnDiskOnline(StorageTaskElementContext context) {
		
		BucketElement bucketElement = context.getBucketElement();
		
		// Spring's isEmpty is true for null or "", so an element with no thumbnail and no tiles
		// reference has nothing to verify online and fails at once.
		if (StringUtils.isEmpty(bucketElement.getThumbnail())
				&& StringUtils.isEmpty(bucketElement.getTiles())) {
			
			context.debug(getLogger(), "cache attributes are missing and cannot be downloaded in an online enviroment");
			return DiskState.CACHE_ATTRIBUTES_MISSING_ERROR;
		}
		
		// hasText also rejects whitespace: a thumbnail of "  " passes the check above but skips
		// this block, and likewise for tiles, so such an element can reach NORMAL.
		if (StringUtils.hasText(bucketElement.getThumbnail())) {
			
			// Missing checksum metadata is reported before the folder is looked at, so a bad
			// record wins over a missing folder.
			if (bucketElement.getThumbnailChecksum() == null) {
				return DiskState.THUMBNAIL_CHECKSUM_MISSING_ERROR;
			}
			
			if (context.isThumbnailPathMissing()) {
				context.debug(getLogger(), "thumbnail folder path not found");
				return DiskState.THUMBNAIL_MISSING_ERROR;
			}
			
			String thumbnailChecksum = null;
			
			try {
				// A read failure is logged at error level and mapped to CHECKSUM_IO_ERROR instead
				// of propagating.
				thumbnailChecksum = context.readThumbnailChecksum();
			}
			catch (IOException e) {
				context.error(getLogger(), "error reading thumbnail checksum: {}", resolveCauseMessage(e));
				return DiskState.CHECKSUM_IO_ERROR;
			}
			
			// equals is called on the metadata value, which the null check above guarantees, so a
			// null checksum read from disk counts as a mismatch rather than failing.
			if (!bucketElement.getThumbnailChecksum().equals(thumbnailChecksum)) {
				context.debug(getLogger(), "thumbnail checksum mismatch, current={} - disk={}",
						bucketElement.getThumbnailChecksum(),
						thumbnailChecksum);
				return DiskState.CHECKSUM_MISMATCHING;
			}
		}
		
		// Reached only when the thumbnail block passed or was skipped, so a thumbnail problem
		// hides any tiles problem.
		if (StringUtils.hasText(bucketElement.getTiles())) {
			
			if (bucketElement.getTilesChecksum() == null) {
				return DiskState.TILES_CHECKSUM_MISSING_ERROR;
			}
			
			if (context.isTilesPathMissing()) {
				context.debug(getLogger(), "tiles folder path not found");
				return DiskState.TILES_MISSING_ERROR;
			}
			
			String tilesChecksum = null;
			
			try {
				tilesChecksum = context.readTilesChecksum();
			}
			catch (IOException e) {
				context.error(getLogger(), "error reading tiles checksum: {}", resolveCauseMessage(e));
				return DiskState.CHECKSUM_IO_ERROR;
			}
			
			if (!bucketElement.getTilesChecksum().equals(tilesChecksum)) {
				context.debug(getLogger(), "tiles checksum mismatch, current={} - disk={}",
						bucketElement.getTilesChecksum(),
						tilesChecksum);
				return DiskState.CHECKSUM_MISMATCHING;
			}
		}
		
		return DiskState.NORMAL;
	}
	
	@SuppressWarnings("deprecation")
	protected DiskState existsOnDiskWorkspace(StorageTaskElementContext context) {
		
		DetectorRegistry detectorRegistry = ((StorageContext) context.getParentContext()).getDetectorRegistry();
		
		StorageTaskElement element = context.getElement();
		
		Path elementFile = context.getFile();
		
		// Files.notExists is false when existence cannot be determined, so such a file goes on to
		// the detector and checksum steps.
		if (Files.notExists(elementFile)) {
			context.debug(getLogger(), "file not found: {}", elementFile);
			return DiskState.FILE_NOT_FOUND;
		}
		
		// Each MIME check is independent; for example an element typed CPANO whose detector
		// returns any other type gives CPANO_FACE_MISSING_ERROR before the checksum is read.
		if (CPANO.is(element.getMimeType())) {
			
			MimeTypes type = detectorRegistry.getDetectorByName(CPanoDetector.class).detect(elementFile);
			
			if (CPANO.notEquals(type)) {
				context.debug(getLogger(), "cpano cubic files are incomplete");
				return DiskState.CPANO_FACE_MISSING_ERROR;
			}
		}
		
		if (SCALYPSO.is(element.getMimeType())) {
			
			MimeTypes type = detectorRegistry.getDetectorByName(ScalypsoDetector.class).detect(elementFile);
			
			if (SCALYPSO.notEquals(type)) {
				context.debug(getLogger(), "scalypso assets missing");
				return DiskState.SCALYPSO_FILE_MISSING_ERROR;
			}
		}
		
		if (RECAP.is(element.getMimeType())) {
			
			MimeTypes type = detectorRegistry.getDetectorByName(RecapDetector.class).detect(elementFile);
			
			if (RECAP.notEquals(type)) {
				context.debug(getLogger(), "recap assets missing");
				return DiskState.RECAP_FILE_MISSING_ERROR;
			}
		}
		
		if (PVZ.is(element.getMimeType())) {
			
			MimeTypes type = detectorRegistry.getDetectorByName(PvzDetector.class).detect(elementFile);
			
			if (PVZ.notEquals(type)) {
				context.debug(getLogger(), "pvz assets missing");
				return DiskState.PVZ_FILE_MISSING_ERROR;
			}
		}
		
		if (VPZ.is(element.getMimeType())) {
			
			MimeTypes type = detectorRegistry.getDetectorByName(VpzDetector.class).detect(elementFile);
			
			if (VPZ.notEquals(type)) {
				context.debug(getLogger(), "vpz assets missing");
				return DiskState.VPZ_FILE_MISSING_ERROR;
			}
		}
		
		// The checksum is read only after the file exists and every matching detector agreed with
		// the declared type.
		String checksum = null;
		
		try {
			checksum = context.readChecksum();
		}
		catch (IOException e) {
			context.error(getLogger(), "error reading checksum: {}", resolveCauseMessage(e));
			return DiskState.CHECKSUM_IO_ERROR;
		}
		
		// The stored bucket checksum is the receiver, so a null checksum from disk is a mismatch,
		// not an error.
		if (!context.getBucketElement().getChecksum().equals(checksum)) {
			context.debug(getLogger(), "checksum mismatch error, current={} - disk={}",
					context.getBucketElement().getChecksum(),
					checksum);
			return DiskState.CHECKSUM_MISMATCHING;
		}
		
		return DiskState.NORMAL;
	}
	
	/**
	 * Plain inverse of missingShadows.
	 */
	protected boolean existsShadows(StorageTaskElementContext context) {
		return !missingShadows(context);
	}
	
	/**
	 * True when the metadata names tiles or a thumbnail whose folder is absent; checksums are not
	 * read, so a stale cache still counts as present, and an element naming neither gives false.
	 */
	protected boolean missingShadows(StorageTaskElementContext context) {
		
		if (StringUtils.hasText(context.getBucketElement().getTiles())) {
			
			if (context.isTilesPathMissing()) {
				return true;
			}
		}
		
		if (StringUtils.hasText(context.getBucketElement().getThumbnail())) {
			
			if (context.isThumbnailPathMissing()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Supplied by each subclass and used for every debug and error line written by the checks.
	 */
	protected abstract Logger getLogger();
}
