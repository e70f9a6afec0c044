/*
 * Value object that pairs one bucket element, given by project id, bucket hash and element hash,
 * with a share owner id, plus a merge flag. equals and hashCode cover all five fields, so
 * instances can be deduplicated in hash sets or used as map keys. Instances come from either
 * constructor or from the static from. The merge flag is set only through its setter.
 */
package co.melnoria.projects.domain;

public class BucketElementExclusion
{
    private String projectId;
    private String bucketHash;
    private String bucketElementHash;
    private String shareOwnerId;
    /**
     * Part of equality: two exclusions for the same element and owner are unequal when one has
     * merge null and the other has merge true.
     */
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

    public String getShareOwnerId()
    {
        return shareOwnerId;
    }

    public void setShareOwnerId(String shareOwnerId)
    {
        this.shareOwnerId = shareOwnerId;
    }

    public Boolean getMerge()
    {
        return merge;
    }

    public void setMerge(Boolean merge)
    {
        this.merge = merge;
    }

    public BucketElementExclusion()
    {
        super();
    }

    /**
     * Sets the four identifying fields and leaves merge null.
     */
    public BucketElementExclusion(String projectId, String bucketHash, String bucketElementHash, String shareOwnerId)
    {
        super();
        this.projectId = projectId;
        this.bucketHash = bucketHash;
        this.bucketElementHash = bucketElementHash;
        this.shareOwnerId = shareOwnerId;
    }
    
    /**
     * Static shorthand for the four-argument constructor, with the same effect.
     */
    public static BucketElementExclusion from(String projectId, String bucketHash, String bucketElementHash, String shareOwnerId)
    {
        return new BucketElementExclusion(projectId, bucketHash, bucketElementHash, shareOwnerId);
    }

    /**
     * Folds the same five fields as equals with multiplier 31, and a null field contributes 0, so
     * equal objects get equal hashes. With all fields null, the result goes 31, 961, 29791,
     * 923521, 28629151. All fields are mutable, so none may change while an instance sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bucketElementHash == null) ? 0 : bucketElementHash.hashCode());
        result = prime * result + ((bucketHash == null) ? 0 : bucketHash.hashCode());
        result = prime * result + ((merge == null) ? 0 : merge.hashCode());
        result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
        result = prime * result + ((shareOwnerId == null) ? 0 : shareOwnerId.hashCode());
        return result;
    }

    /**
     * The getClass check means an instance of a subclass never equals an instance of this class.
     * For each field, null matches only null, and otherwise String or Boolean equals decides.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BucketElementExclusion other = (BucketElementExclusion) obj;
        if (bucketElementHash == null)
        {
            if (other.bucketElementHash != null)
                return false;
        } else if (!bucketElementHash.equals(other.bucketElementHash))
            return false;
        if (bucketHash == null)
        {
            if (other.bucketHash != null)
                return false;
        } else if (!bucketHash.equals(other.bucketHash))
            return false;
        if (merge == null)
        {
            if (other.merge != null)
                return false;
        } else if (!merge.equals(other.merge))
            return false;
        if (projectId == null)
        {
            if (other.projectId != null)
                return false;
        } else if (!projectId.equals(other.projectId))
            return false;
        if (shareOwnerId == null)
        {
            if (other.shareOwnerId != null)
                return false;
        } else if (!shareOwnerId.equals(other.shareOwnerId))
            return false;
        return true;
    }

    /**
     * Null fields are omitted from the text.
     */
    @Override
    public String toString()
    {
        return "BucketElementExclusion ["
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
                + (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash + ", " : "")
                + (shareOwnerId != null ? "shareOwnerId=" + shareOwnerId + ", " : "")
                + (merge != null ? "merge=" + merge : "") + "]";
    }

}
