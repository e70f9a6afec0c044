/*
 * Root of the hotspot hierarchy. It holds audit data on how and when a hotspot was created and
 * last updated, a title and notes, a merge flag, and lists of links, tags and excluded companies.
 * It is a plain mutable bean: each setter stores the reference it is given, and each getter
 * returns the field itself without copying.
 */
package co.melnoria.projects.domain;

import java.util.Date;
import java.util.List;

public class BaseProjectHotspot
{
    /**
     * Records the source of a change; the same enum serves both creationType and updateType.
     */
    public enum UpdateType 
    {
        MIGRATION,
        MANUAL,
        IMPORT
    }

    public UpdateType getCreationType()
    {
        return creationType;
    }

    public void setCreationType(UpdateType creationType)
    {
        this.creationType = creationType;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public UpdateType getUpdateType()
    {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType)
    {
        this.updateType = updateType;
    }

    public Date getUpdateDate()
    {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate)
    {
        this.updateDate = updateDate;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    /**
     * Boxed Boolean, so null is a third state apart from true and false, and callers that unbox it
     * must check for null first.
     */
    public Boolean getMerge()
    {
        return merge;
    }

    public void setMerge(Boolean merge)
    {
        this.merge = merge;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are visible through this object;
     * it stays null until set.
     */
    public List<ProjectHotspotLink> getLinks()
    {
        return links;
    }

    public void setLinks(List<ProjectHotspotLink> links)
    {
        this.links = links;
    }

    public List<ProjectHotspotTag> getTags()
    {
        return tags;
    }

    public void setTags(List<ProjectHotspotTag> tags)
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
     * No field has a default, so every field starts as null.
     */
    protected UpdateType creationType;

    protected Date creationDate;

    protected UpdateType updateType;

    protected Date updateDate;

    protected String title;

    protected String notes;

    protected Boolean merge;

    protected List<ProjectHotspotLink> links;

    protected List<ProjectHotspotTag> tags;

    protected List<ProjectCompany> exclusions;

    /**
     * Skips null fields; only the last field, exclusions, has no trailing separator.
     */
    @Override
    public String toString()
    {
        return "BaseProjectHotspot ["
                + (creationType != null ? "creationType=" + creationType + ", " : "")
                + (creationDate != null ? "creationDate=" + creationDate + ", " : "")
                + (updateType != null ? "updateType=" + updateType + ", " : "")
                + (updateDate != null ? "updateDate=" + updateDate + ", " : "")
                + (title != null ? "title=" + title + ", " : "")
                + (notes != null ? "notes=" + notes + ", " : "")
                + (merge != null ? "merge=" + merge + ", " : "")
                + (links != null ? "links=" + links + ", " : "")
                + (tags != null ? "tags=" + tags + ", " : "")
                + (exclusions != null ? "exclusions=" + exclusions : "") + "]";
    }

}
