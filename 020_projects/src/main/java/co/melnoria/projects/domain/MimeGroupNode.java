/*
 * Mutable record for a group key within a project, with a priority and two size counts, nodeSize
 * and elementSize. All fields are boxed, so null means unset, and toString prints only the
 * non-null ones.
 */
package co.melnoria.projects.domain;

public class MimeGroupNode
{
    private String projectId;

    /**
     * Boxed Integer, so callers that unbox it for sorting or arithmetic must check for null.
     */
    private Integer priority;

    private String groupKey;

    /**
     * Long like elementSize; both are null until set.
     */
    private Long nodeSize;

    private Long elementSize;

    public String getProjectId()
    {
        return projectId;
    }

    public void setProjectId(String projectId)
    {
        this.projectId = projectId;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    public String getGroupKey()
    {
        return groupKey;
    }

    public void setGroupKey(String groupKey)
    {
        this.groupKey = groupKey;
    }

    public Long getNodeSize()
    {
        return nodeSize;
    }

    public void setNodeSize(Long nodeSize)
    {
        this.nodeSize = nodeSize;
    }

    public Long getElementSize()
    {
        return elementSize;
    }

    public void setElementSize(Long elementSize)
    {
        this.elementSize = elementSize;
    }

    @Override
    public String toString()
    {
        return "MimeGroupNode ["
                + (projectId != null ? "projectId=" + projectId + ", " : "")
                + (priority != null ? "priority=" + priority + ", " : "")
                + (groupKey != null ? "groupKey=" + groupKey + ", " : "")
                + (nodeSize != null ? "nodeSize=" + nodeSize + ", " : "")
                + (elementSize != null ? "elementSize=" + elementSize : "") + "]";
    }

}
