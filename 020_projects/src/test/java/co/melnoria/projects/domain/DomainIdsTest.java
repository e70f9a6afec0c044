/*
 * Checks that bucket and bucket element ids compare by value, so equal ids find the same map
 * entry.
 */
package co.melnoria.projects.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.Bucket.BucketId;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DomainIdsTest {

	@Test
	void bucketElementIdsAreEqualByValueAndServeAsMapKeys() {
		Map<BucketElementId, String> map = Map.of(BucketElementId.with("p1", "scans", "a.pvz"), "found");

		assertEquals("found", map.get(BucketElementId.with("p1", "scans", "a.pvz")));
		// Hashes compare case-sensitively, and the project id takes part in equality.
		assertNotEquals(BucketElementId.with("p1", "scans", "A.pvz"), BucketElementId.with("p1", "scans", "a.pvz"));
		assertNotEquals(BucketElementId.with("p2", "scans", "a.pvz"), BucketElementId.with("p1", "scans", "a.pvz"));
		// The one-argument factory gives the same id as passing null bucket and element hashes.
		assertEquals(BucketElementId.with("p1", null, null), BucketElementId.with("p1"));
	}

	@Test
	void shortPathIsTheBucketHashThenTheElementHash() {
		// The short path leaves out the project id: slash, bucket hash, slash, element hash.
		assertEquals("/scans/Scan 1.pvz", BucketElementId.with("p1", "scans", "Scan 1.pvz").toShortPath());
	}

	@Test
	void bucketIdsAreEqualByValueAndServeAsMapKeys() {
		Map<BucketId, String> map = Map.of(BucketId.with("p1", "photos"), "found");

		assertEquals("found", map.get(BucketId.with("p1", "photos")));
		assertNotEquals(BucketId.with("p1", "Photos"), BucketId.with("p1", "photos"));
	}
}
