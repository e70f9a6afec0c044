/*
 * A trigger keyed by a bucket id; the constructor creates the id, so it is already non-null.
 */
package co.melnoria.projects.domain;

public class TriggerBucket extends TriggerIndexedAdapter<Bucket.BucketId> {

	public TriggerBucket() {
		super();
		this.id = new Bucket.BucketId();
	}
}
