/*
 * Pairs each scan element with a panorama element of the same name whose bucket folder is the
 * scan's folder plus the ".link" suffix, and records that link on the scan. doBind gathers both
 * lists through the inherited elements filter. For each scan it then picks the first matching
 * panorama and hands the pair to buildSymlink. Depending on which side is to be added, updated or
 * deleted, buildSymlink queues exclusions, action infos and extra updates in the shared
 * AnalyzerContext maps and lists.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement.ActionInfo;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Symlink;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;

public class ElementSymlinkBinder extends ElementBinder {

	/**
	 * Appended to a scan's folder to form the folder of its paired panorama, e.g. scan folder
	 * "site" pairs with panorama folder "site.link".
	 */
	public static final String SYMLINK_FOLDER_SUFFIX = ".link";
	
	
	private List<BucketElement> panoramas;
	private List<BucketElement> scans;
	
	public ElementSymlinkBinder(AnalyzerContext context, Logger logger) {
		super(context, logger);
	}
	
	public static ElementSymlinkBinder build(AnalyzerContext context, Logger logger) {
		return new ElementSymlinkBinder(context, logger);
	}
	
	public static boolean endsWithSymlinkSuffix(String hash) {
		return hash.endsWith(SYMLINK_FOLDER_SUFFIX);
	}
	
	/**
	 * Strips exactly one trailing suffix: "abc.link" becomes "abc", while "abc" comes back
	 * unchanged.
	 */
	public static String removeSymlinkSuffix(String hash) {
		if(endsWithSymlinkSuffix(hash)) {
			return hash.substring(0, hash.length() - SYMLINK_FOLDER_SUFFIX.length());
		}
		return hash;
	}

	@Override
	protected void doBind() {
		// Both lists are rebuilt on every bind; findPanorama reads the panoramas field, so it must
		// be filled before the scan loop starts.
		panoramas = elements(MimeTypes::isPano);
		scans = elements(MimeTypes::isScan);
		for(var scan : scans) {
			var pano = findPanorama(scan);
			if(pano.isPresent()) {
				buildSymlink(pano.get(), scan);
			}
		}
	}

	/**
	 * Linear search; when several panoramas qualify, the first in list order wins and the rest are
	 * ignored for this scan.
	 */
	protected Optional<BucketElement> findPanorama(BucketElement scan) {
		return panoramas.stream()
				.filter(pano -> canApplySymlink(pano, scan))
				.findFirst();
	}
	
	protected boolean canApplySymlink(BucketElement pano, BucketElement scan) {
		return pano.getName().equals(scan.getName()) 
				&& pano.getBucket().getFolder().equals(scan.getBucket().getFolder().concat(SYMLINK_FOLDER_SUFFIX));
	}
	
	protected void buildSymlink(BucketElement pano, BucketElement scan) {
		// The symlink is set on the scan in memory before any branch runs, so it stays set even
		// when none of the branches below applies.
		scan.getTruview().setSymlink(Symlink.of(pano.getId().getBucketHash(), pano.getId().getHash()));
		// Branches are tried in order and at most one runs. When the panorama is to be added, the
		// scan's exclusions go to it; when the scan is to be added, the panorama's exclusions or a
		// symlink marker go to the scan. The delete branches run only when the context reports
		// that missing elements are not being deleted.
		if(isToAdd(pano) && isToUpdate(scan)) {
			addExclusionsToPano(pano, scan);
			if(context.notAnalysisComplete()) {
				addScanToUpdate(scan);
			}
		} else if(isToAdd(pano) && isToDelete(scan)
				&& context.notAnalysisDeleteMissing()) {
			addExclusionsToPano(pano, scan);
			addScanToUpdate(scan);
		} else if(isToAdd(scan) && isToUpdate(pano)) {
			addExclusionsOrAddActionSymlinkToScan(pano, scan);
		} else if(isToAdd(scan) && isToDelete(pano)
				&& context.notAnalysisDeleteMissing()) {
			addExclusionsOrAddActionSymlinkToScan(pano, scan);
		}
	}
	
	private void addExclusionsToPano(BucketElement pano, BucketElement scan) {
		// Only a local owner editor carries exclusions across, and only when the scan has some;
		// otherwise nothing is queued for the panorama.
		if(context.projectSnapshot.isLocalOwnerEditor()) {
			if(context.projectSnapshot.hasExclusions(scan.getId())) {
				context.bucketElementExclusionsToAdd
					.put(pano.getId(), context.projectSnapshot.getExclusions(scan.getId()));
				context.actionInfos.put(pano.getId(), ActionInfo.EXCLUSIONS);
			}
		}
	}

	private void addExclusionsOrAddActionSymlinkToScan(BucketElement pano, BucketElement scan) {
		if(context.projectSnapshot.isLocalOwnerEditor()) {
			if(context.projectSnapshot.hasExclusions(pano.getId())) {
				context.bucketElementExclusionsToAdd
					.put(scan.getId(), context.projectSnapshot.getExclusions(pano.getId()));
				context.actionInfos.put(scan.getId(), ActionInfo.SYMLINK_EXCLUSIONS);
			} else {
				addActionSymlink(scan);		
			}
		} else {
			addActionSymlink(scan);					
		}
	}
	
	/**
	 * Moves the scan's earlier entry, if the snapshot has one, into the found list, then queues
	 * the scan itself for update and logs it.
	 */
	private void addScanToUpdate(BucketElement scan) {
		addActionSymlink(scan);
		var oldElement = context.projectSnapshot.findAndRemove(scan);
		if(oldElement.isPresent()) {
			context.existingBucketElementsFound.add(oldElement.get());
		}
		context.additionalBucketElementsToUpdate.add(scan);
		context.info(logger, "UPDATE SYMLINK {}", scan);	
	}

	private void addActionSymlink(BucketElement scan) {
		// actionInfos is keyed by element id, so this replaces any info stored earlier for the
		// scan.
		context.actionInfos.put(scan.getId(), ActionInfo.SYMLINK);
	}
	
}
