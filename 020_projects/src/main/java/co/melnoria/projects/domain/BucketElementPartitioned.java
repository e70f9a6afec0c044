/*
 * BucketElement with one extra partition key string; everything else is inherited. toString puts
 * partitionKey and BucketElement's own fields (bucket, tags, exclusions) before the base-element
 * fields, the reverse of BucketElement's ordering.
 */
package co.melnoria.projects.domain;

public class BucketElementPartitioned extends BucketElement
{

    public String getPartitionKey()
    {
        return partitionKey;
    }

    public void setPartitionKey(String partitionKey)
    {
        this.partitionKey = partitionKey;
    }

    /**
     * Private, unlike the inherited protected fields, so subclasses must use the getter; it is
     * null until set.
     */
    private String partitionKey;

    /**
     * The text ends with merge and has no trailing separator; null fields are skipped.
     */
    @Override
    public String toString()
    {
        return "BucketElementPartitioned ["
                + (partitionKey != null ? "partitionKey=" + partitionKey + ", " : "")
                + (bucket != null ? "bucket=" + bucket + ", " : "")
                + (tags != null ? "tags=" + tags + ", " : "")
                + (exclusions != null ? "exclusions=" + exclusions + ", " : "")
                + (id != null ? "id=" + id + ", " : "") + (target != null ? "target=" + target + ", " : "")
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
