/*
 * Declares the MyBatis mapper driven by DataCloneService. Every method takes a source and a target
 * project ID and returns nothing, so results show only in the database or as a thrown exception.
 * The service calls each one once, in a fixed order, inside one transaction.
 */
package co.melnoria.projects.data.clone.repository;

import org.apache.ibatis.annotations.Param;

public interface DataCloneRepository {
	
	// Projects Metadata
	
	void cloneProjectVtSettings(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	// Buckets
	
	void cloneBucket(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	/**
	 * DataCloneService calls this straight after cloneBucket, keeping the bucket before its
	 * elements.
	 */
	void cloneBucketElement(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	// Project Elements

	void cloneProjectElement(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectElement3DShown(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectElement3DPosition(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	void cloneProjectElement3DLinkedPosition(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectPreset(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectFilter(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	// Hotspots
	
	void cloneProjectHotspot(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	/**
	 * The service runs this after cloneProjectHotspot and before the exclusion, link and
	 * element-hotspot calls.
	 */
	void cloneProjectHotspotCoords(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectHotspotExclusion(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectHotspotLink(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneProjectElementHotspot(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	// Metadata

	void cloneProjectTag(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	/**
	 * The service runs the tag and exclusion calls after the bucket, element and hotspot groups
	 * they follow.
	 */
	void cloneBucketElementTag(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	void cloneBucketElementExclusion(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	void cloneProjectHotspotTag(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);
	
	// Storage
	
	void cloneStorageElement(@Param("fromProjectId") String fromProjectId, @Param("toProjectId") String toProjectId);

	
}
