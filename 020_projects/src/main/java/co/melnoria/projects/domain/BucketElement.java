/*
 * Extends BaseBucketElement with the bucket that contains the element, its project tags and a list
 * of companies excluded from it. toString combines the inherited fields (id, target, name,
 * checksums, mime type, merge and others) with these three and prints only the non-null ones.
 */
package co.melnoria.projects.domain;

import java.util.List;

public class BucketElement extends BaseBucketElement
{
    public Bucket getBucket()
    {
        return bucket;
    }

    public void setBucket(Bucket bucket)
    {
        this.bucket = bucket;
    }

    /**
     * These are ProjectTag values, a separate type from the ProjectHotspotTag lists that hotspots
     * carry.
     */
    public List<ProjectTag> getTags()
    {
        return tags;
    }

    public void setTags(List<ProjectTag> tags)
    {
        this.tags = tags;
    }

    public List<ProjectCompany> getExclusions()
    {
        return exclusions;
    }

    public void setExclusions(List<ProjectCompany> exclusions)
    {
        this.exclusions = exclusions;
    }

    /**
     * Like tags and exclusions, this has no default and is null until set.
     */
    protected Bucket bucket;

    protected List<ProjectTag> tags;

    protected List<ProjectCompany> exclusions;

    /**
     * Inherited fields come first, followed by bucket, tags and exclusions.
     */
    @Override
    public String toString()
    {
        return "BucketElement [" + (id != null ? "id=" + id + ", " : "")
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
                + (merge != null ? "merge=" + merge + ", " : "")
                + (bucket != null ? "bucket=" + bucket + ", " : "")
                + (tags != null ? "tags=" + tags + ", " : "")
                + (exclusions != null ? "exclusions=" + exclusions : "") + "]";
    }

}
