/*
 * A task element for the cleaner that adds thumbnail, tiles, a notInTree flag and the
 * BucketElement that CleanerContext uses to resolve paths, measure disk usage and delete. It is a
 * plain holder: its fields change only through setters, and toString prints the inherited fields
 * next to its own.
 */
package co.melnoria.plantview.local.components.cleaner.domain;

import co.melnoria.projects.domain.BucketElement;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;

public class CleanerTaskElement extends TaskElement<TaskElementId> {

    private String thumbnail;
    private String tiles;
    /**
     * Boxed Boolean, so null (not set) is kept apart from false.
     */
    private Boolean notInTree;

    /**
     * Source of the bucket and element ids used for path lookups, deletion and the error lines in
     * the end audit.
     */
    private BucketElement bucketElement;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTiles() {
        return tiles;
    }

    public void setTiles(String tiles) {
        this.tiles = tiles;
    }

    public Boolean getNotInTree() {
        return notInTree;
    }

    public void setNotInTree(Boolean notInTree) {
        this.notInTree = notInTree;
    }

    public void setBucketElement(BucketElement bucketElement) {
        this.bucketElement = bucketElement;
    }

    public BucketElement getBucketElement() {
        return this.bucketElement;
    }

    /**
     * Creates the id at construction, so prettyPrint can read bucket hashes from it before
     * anything else is set.
     */
    public CleanerTaskElement() {
        this.id = new TaskElementId();
    }

    /**
     * Each field appears only when non-null, except groupPriority, which is always printed.
     * Inherited fields are read straight from the superclass.
     */
    @Override
    public String toString() {
        return "CleanerTaskElement ["
                + (id != null ? "id=" + id + ", " : "")
                + "groupPriority=" + groupPriority + ", "
                + (groupKey != null ? "groupKey=" + groupKey + ", " : "")
                + (bucketFolder != null ? "bucketFolder=" + bucketFolder + ", " : "")
                + (bucketElementName != null ? "bucketElementName=" + bucketElementName + ", " : "")
                + (mimeType != null ? "mimeType=" + mimeType + ", " : "")
                + (thumbnail != null ? "thumbnail=" + thumbnail + ", " : "")
                + (tiles != null ? "tiles=" + tiles + ", " : "")
                + (size != null ? "size=" + size + ", " : "")
                + (notInTree != null ? "notInTree=" + notInTree + ", " : "")
                + (initDate != null ? "initDate=" + initDate + ", " : "")
                + (endDate != null ? "endDate=" + endDate + ", " : "")
                + (state != null ? "state=" + state + ", " : "")
                + (message != null ? "message=" + message + ", " : "")
                + (bucketElement != null ? "bucketElement=" + bucketElement : "")
                + "]";
    }
}
