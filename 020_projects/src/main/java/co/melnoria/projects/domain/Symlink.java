/*
 * Points from a scan at a bucket element by bucket hash and element hash; equals and hashCode
 * compare both fields, so two links to the same element are equal.
 */
package co.melnoria.projects.domain;

import java.util.Objects;

/**
 * Link from a scan to the bucket element that holds its panorama: the bucket hash and the element hash.
 */
public class Symlink {

	private String bucketHash;
	private String hash;

	public String getBucketHash() {
		return bucketHash;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * Either argument may be null; of("a1", "pano.jpg") names the element pano.jpg in the bucket
	 * a1.
	 */
	public static Symlink of(String bucketHash, String hash) {
		Symlink symlink = new Symlink();
		symlink.bucketHash = bucketHash;
		symlink.hash = hash;
		return symlink;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal links hash alike; Objects.hash
		// accepts null parts.
		return Objects.hash(bucketHash, hash);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing runtime classes keeps an instance of a subclass from being equal to a plain
		// link.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Symlink other = (Symlink) obj;
		return Objects.equals(bucketHash, other.bucketHash) && Objects.equals(hash, other.hash);
	}

	@Override
	public String toString() {
		return "Symlink [" + (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "") + (hash != null ? "hash=" + hash : "") + "]";
	}
}
