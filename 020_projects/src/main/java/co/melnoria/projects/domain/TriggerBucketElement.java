/*
 * A trigger keyed by a bucket element id, which the constructor creates before any use.
 */
package co.melnoria.projects.domain;

public class TriggerBucketElement extends TriggerIndexedAdapter<BaseBucketElement.BucketElementId> {

	public TriggerBucketElement() {
		super();
		this.id = new BaseBucketElement.BucketElementId();
	}

}
