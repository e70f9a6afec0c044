package co.melnoria.projects.domain;

import java.util.Date;

/**
 * Plain holder for one stored element's metadata. It has no equals or hashCode, so two instances
 * are equal only when they are the same object.
 */
public class XStorageElement {

    private String projectId;
    private String bucketHash;
    private String bucketElementHash;
    /**
     * Kept separate from checksum. The two are never compared here, and either may be null on its
     * own.
     */
    private String bucketElementChecksum;
    private String name;
    private String checksum;
    /**
     * Boxed, so null means unknown and is distinct from false. Unboxing a null value throws
     * NullPointerException.
     */
    private Boolean uploaded;
    /**
     * The getter returns this mutable Date itself, so changes through it reach this object.
     */
    private Date uploadDate;
    private String uploadAccountId;
    /**
     * Null until set. Callers must check before unboxing to long.
     */
    private Long size;

    /**
     * @return the projectId
     */
    public String getProjectId() {
        return this.projectId;
    }

    /**
     * @param projectId the projectId to set
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * @return the bucketHash
     */
    public String getBucketHash() {
        return this.bucketHash;
    }

    /**
     * @param bucketHash the bucketHash to set
     */
    public void setBucketHash(String bucketHash) {
        this.bucketHash = bucketHash;
    }

    /**
     * @return the bucketElementHash
     */
    public String getBucketElementHash() {
        return this.bucketElementHash;
    }

    /**
     * @param bucketElementHash the bucketElementHash to set
     */
    public void setBucketElementHash(String bucketElementHash) {
        this.bucketElementHash = bucketElementHash;
    }

    /**
     * @return the bucketElementChecksum
     */
    public String getBucketElementChecksum() {
        return this.bucketElementChecksum;
    }

    /**
     * @param bucketElementChecksum the bucketElementChecksum to set
     */
    public void setBucketElementChecksum(String bucketElementChecksum) {
        this.bucketElementChecksum = bucketElementChecksum;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the checksum
     */
    public String getChecksum() {
        return this.checksum;
    }

    /**
     * @param checksum the checksum to set
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * @return the uploaded
     */
    public Boolean getUploaded() {
        return this.uploaded;
    }

    /**
     * @param uploaded the uploaded to set
     */
    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * @return the uploadDate
     */
    public Date getUploadDate() {
        return this.uploadDate;
    }

    /**
     * @param uploadDate the uploadDate to set
     */
    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * @return the uploadAccountId
     */
    public String getUploadAccountId() {
        return this.uploadAccountId;
    }

    /**
     * @param uploadAccountId the uploadAccountId to set
     */
    public void setUploadAccountId(String uploadAccountId) {
        this.uploadAccountId = uploadAccountId;
    }

    /**
     * @return the size
     */
    public Long getSize() {
        return this.size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(Long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Only non-null fields are printed, in declaration order, each followed by a comma except
        // size.
        return "XStorageElement [" + (this.projectId != null ? "projectId=" + this.projectId + ", " : "")
                + (this.bucketHash != null ? "bucketHash=" + this.bucketHash + ", " : "")
                + (this.bucketElementHash != null ? "bucketElementHash=" + this.bucketElementHash + ", " : "")
                + (this.bucketElementChecksum != null ? "bucketElementChecksum=" + this.bucketElementChecksum + ", " : "")
                + (this.name != null ? "name=" + this.name + ", " : "")
                + (this.checksum != null ? "checksum=" + this.checksum + ", " : "")
                + (this.uploaded != null ? "uploaded=" + this.uploaded + ", " : "")
                + (this.uploadDate != null ? "uploadDate=" + this.uploadDate + ", " : "")
                + (this.uploadAccountId != null ? "uploadAccountId=" + this.uploadAccountId + ", " : "")
                + (this.size != null ? "size=" + this.size : "") + "]";
    }

}
