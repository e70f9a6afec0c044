/*
 * Holds one file of a bucket and the metadata read from it, keyed by a nested id made of the
 * project id, the bucket hash and the element hash. The id class builds values through its with
 * factories, compares them by all three fields and renders a short path that addresses the element
 * inside the project. The outer class is a mutable bean whose fields are filled one by one through
 * setters. The id and the four value objects are created with the instance, so a fresh element can
 * be read through its getters before any setter runs.
 */
package co.melnoria.projects.domain;

import static java.util.Objects.nonNull;

import java.util.Objects;

/**
 * A file of a bucket, with the metadata read from it.
 * <br>
 * The value objects (dimension, cubic, exif, truview) start empty, never null: callers read them without a null check.
 */
public class BaseBucketElement {

	/**
	 * Identifies a bucket element: the project id, the bucket hash and the element hash (its file name with the extension).
	 */
	public static class BucketElementId {
		/**
		 * Any of the three parts may be null; equals, hashCode and toString all accept a null in
		 * each of them.
		 */
		private String projectId;
		private String bucketHash;
		private String hash;

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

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
		 * @return "/bucketHash/hash"
		 */
		public String toShortPath() {
			// Joins bucket hash and element hash, each after a slash: bucketHash "a1" and hash
			// "plan.pdf" give "/a1/plan.pdf". A null part is written as the text "null", so call
			// this only on ids with both parts set.
			return "/" + bucketHash + "/" + hash;
		}

		/**
		 * @param projectId the project id
		 * @return an id with no bucket hash and no hash: all the elements of the project
		 */
		public static BucketElementId with(String projectId) {
			// With bucket hash and hash left null, the id stands for the project alone; since
			// equals treats two nulls as equal, two such ids of the same project are equal.
			return with(projectId, null, null);
		}

		/**
		 * Sets the fields directly rather than through the setters; any argument may be null and
		 * is stored as given.
		 */
		public static BucketElementId with(String projectId, String bucketHash, String hash) {
			BucketElementId id = new BucketElementId();
			id.projectId = projectId;
			id.bucketHash = bucketHash;
			id.hash = hash;
			return id;
		}

		@Override
		public int hashCode() {
			// Hashes the same three fields that equals compares, so equal ids fall in the same
			// slot of a HashMap or HashSet.
			return Objects.hash(projectId, bucketHash, hash);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			// Comparing runtime classes instead of using instanceof means an instance of a
			// subclass is never equal to a plain id, even with the same fields.
			if (obj == null || getClass() != obj.getClass())
				return false;
			BucketElementId other = (BucketElementId) obj;
			return Objects.equals(projectId, other.projectId) && Objects.equals(bucketHash, other.bucketHash)
					&& Objects.equals(hash, other.hash);
		}

		@Override
		public String toString() {
			// Null parts are dropped: with("p1") prints "BucketElementId [projectId=p1, ]", the
			// trailing separator staying because it belongs to the projectId part.
			return "BucketElementId [" + (projectId != null ? "projectId=" + projectId + ", " : "")
					+ (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "") + (hash != null ? "hash=" + hash : "") + "]";
		}
	}

	/**
	 * Starts as an id with every part null, so getId() returns a non-null value on a new element
	 * until setId replaces it.
	 */
	protected BucketElementId id = new BucketElementId();
	protected String target;
	protected String name;
	protected String ext;
	protected String thumbnail;
	protected String thumbnailChecksum;
	protected String tiles;
	protected String tilesChecksum;
	protected String mimeType;
	protected String checksum;
	/**
	 * Boxed types here and for pages and merge let an unset value (null) differ from zero or
	 * false.
	 */
	protected Long size;
	protected Integer pages;
	protected Custom custom;
	/**
	 * Created with the element, so a reader can call getDimension().getWidth() on a new element
	 * and get null instead of a NullPointerException.
	 */
	protected Dimension dimension = new Dimension();
	protected Cubic cubic = new Cubic();
	protected Exif exif = new Exif();
	protected Scan truview = new Scan();
	protected Boolean merge;

	public BucketElementId getId() {
		return id;
	}

	public void setId(BucketElementId id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailChecksum() {
		return thumbnailChecksum;
	}

	public void setThumbnailChecksum(String thumbnailChecksum) {
		this.thumbnailChecksum = thumbnailChecksum;
	}

	public String getTiles() {
		return tiles;
	}

	public void setTiles(String tiles) {
		this.tiles = tiles;
	}

	public String getTilesChecksum() {
		return tilesChecksum;
	}

	public void setTilesChecksum(String tilesChecksum) {
		this.tilesChecksum = tilesChecksum;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Integer getPages() {
		return pages;
	}

	public void setPages(Integer pages) {
		this.pages = pages;
	}

	public Custom getCustom() {
		return custom;
	}

	public void setCustom(Custom custom) {
		this.custom = custom;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	/**
	 * @return if the dimension is set and valid
	 */
	public boolean hasDimension() {
		// nonNull is needed because setDimension accepts null; a dimension of width 4000 and
		// height 0 fails isValid, so this returns false for it just as for a null one.
		return nonNull(dimension) && dimension.isValid();
	}

	public Cubic getCubic() {
		return cubic;
	}

	public void setCubic(Cubic cubic) {
		this.cubic = cubic;
	}

	public Exif getExif() {
		return exif;
	}

	public void setExif(Exif exif) {
		this.exif = exif;
	}

	public Scan getTruview() {
		return truview;
	}

	public void setTruview(Scan truview) {
		this.truview = truview;
	}

	public Boolean getMerge() {
		return merge;
	}

	public void setMerge(Boolean merge) {
		this.merge = merge;
	}

	@Override
	public String toString() {
		// Every field, including size and merge, is printed only when non-null, so the output
		// lists just what has been set.
		return "BaseBucketElement [" + (id != null ? "id=" + id + ", " : "")
				+ (target != null ? "target=" + target + ", " : "")
				+ (name != null ? "name=" + name + ", " : "") + (ext != null ? "ext=" + ext + ", " : "")
				+ (thumbnail != null ? "thumbnail=" + thumbnail + ", " : "")
				+ (thumbnailChecksum != null ? "thumbnailChecksum=" + thumbnailChecksum + ", " : "")
				+ (tiles != null ? "tiles=" + tiles + ", " : "")
				+ (tilesChecksum != null ? "tilesChecksum=" + tilesChecksum + ", " : "")
				+ (mimeType != null ? "mimeType=" + mimeType + ", " : "")
				+ (checksum != null ? "checksum=" + checksum + ", " : "") + (size != null ? "size=" + size + ", " : "")
				+ (pages != null ? "pages=" + pages + ", " : "") + (custom != null ? "custom=" + custom + ", " : "")
				+ (dimension != null ? "dimension=" + dimension + ", " : "")
				+ (cubic != null ? "cubic=" + cubic + ", " : "") + (exif != null ? "exif=" + exif + ", " : "")
				+ (truview != null ? "truview=" + truview + ", " : "")
				+ (merge != null ? "merge=" + merge : "") + "]";
	}
}
