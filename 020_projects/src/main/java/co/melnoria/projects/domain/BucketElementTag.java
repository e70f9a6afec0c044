/*
 * Links one tag id to a bucket element identified by project id, bucket hash and element hash, and
 * carries a merge flag. Instances come from the two static of factories. Neither factory sets
 * merge, which stays null until setMerge is called.
 */
package co.melnoria.projects.domain;

public class BucketElementTag
{

    private String projectId;

    private String bucketHash;

    private String bucketElementHash;

    private String tagId;

    protected Boolean merge;

    public String getProjectId()
    {
        return projectId;
    }

    public void setProjectId(String projectId)
    {
        this.projectId = projectId;
    }

    public String getBucketHash()
    {
        return bucketHash;
    }

    public void setBucketHash(String bucketHash)
    {
        this.bucketHash = bucketHash;
    }

    public String getBucketElementHash()
    {
        return bucketElementHash;
    }

    public void setBucketElementHash(String bucketElementHash)
    {
        this.bucketElementHash = bucketElementHash;
    }

    public String getTagId()
    {
        return tagId;
    }

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    public Boolean getMerge()
    {
        return merge;
    }

    public void setMerge(Boolean merge)
    {
        this.merge = merge;
    }

    /**
     * Unpacks a BucketElementId, whose getHash supplies the element hash; beId must be non-null or
     * a NullPointerException is thrown.
     */
    public static BucketElementTag of(BaseBucketElement.BucketElementId beId, String tagId)
    {
        return of(beId.getProjectId(), beId.getBucketHash(), beId.getHash(), tagId);
    }

    /**
     * Writes the four fields directly, and null arguments are stored as given.
     */
    public static BucketElementTag of(String projectId, String bucketHash, String bucketElementHash, String tagId)
    {
        BucketElementTag bet = new BucketElementTag();
        bet.projectId = projectId;
        bet.bucketHash = bucketHash;
        bet.bucketElementHash = bucketElementHash;
        bet.tagId = tagId;
        return bet;
    }

    @Override
    public String toString()
    {
        // Prints only the non-null fields, with merge last.
        return "BucketElementTag ["
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
                + (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash + ", " : "")
                + (tagId != null ? "tagId=" + tagId + ", " : "") + (merge != null ? "merge=" + merge : "") + "]";
    }

}
