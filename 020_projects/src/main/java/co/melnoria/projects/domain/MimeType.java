/*
 * Describes one mime type: its group key and code, flags for layer, thumbnails and tiles, a group
 * priority, an icon and style, a comma-separated extension list, a display name and a linked
 * MimeGroup. Instances sort by group priority alone. matchExt checks whether an extension appears
 * in the list, which getExtArray splits with Spring's StringUtils.
 */
package co.melnoria.projects.domain;

import org.springframework.util.StringUtils;

public class MimeType implements Comparable<MimeType>
{

    private String mimeType;

    private String groupKey;

    private String mimeCode;

    /**
     * The three flags are primitive booleans and default to false, so unlike the boxed fields they
     * are never null.
     */
    private boolean layer;

    private boolean useThumbs;

    private boolean useTiles;

    private Integer groupPriority;

    private String icon;

    private String style;

    private String ext;

    private String name;

    private MimeGroup group;

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public String getGroupKey()
    {
        return groupKey;
    }

    public void setGroupKey(String groupKey)
    {
        this.groupKey = groupKey;
    }

    public String getMimeCode()
    {
        return mimeCode;
    }

    public void setMimeCode(String mimeCode)
    {
        this.mimeCode = mimeCode;
    }

    public boolean isLayer()
    {
        return layer;
    }

    public void setLayer(boolean layer)
    {
        this.layer = layer;
    }

    public boolean isUseThumbs()
    {
        return useThumbs;
    }

    public void setUseThumbs(boolean useThumbs)
    {
        this.useThumbs = useThumbs;
    }

    public boolean isUseTiles()
    {
        return useTiles;
    }

    public void setUseTiles(boolean useTiles)
    {
        this.useTiles = useTiles;
    }

    public Integer getGroupPriority()
    {
        return groupPriority;
    }

    public void setGroupPriority(Integer groupPriority)
    {
        this.groupPriority = groupPriority;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    /**
     * Joins icon and style with one space: icon "x" with style "y" gives "x y", icon "x" with a
     * null style gives "x", and a null icon gives null whatever the style.
     */
    public String getIconStyle()
    {
        return icon != null ? icon.concat(style != null ? " ".concat(style) : "") : null;
    }

    public String getExt()
    {
        return ext;
    }

    /**
     * Splits ext on commas without trimming, so "pdf, doc" gives "pdf" and " doc"; it returns null
     * when ext is null.
     */
    public String[] getExtArray()
    {
        return hasExt() ? StringUtils.delimitedListToStringArray(ext, ",") : null;
    }

    public boolean hasExt()
    {
        return ext != null;
    }

    /**
     * Only the argument is lowercased, and each list entry is trimmed but not lowercased. With ext
     * "pdf, DOC", the argument "PDF" matches "pdf", but "doc" does not match "DOC". The argument
     * itself is not trimmed.
     */
    public boolean matchExt(String ext)
    {
        // Returns early, so the null from getExtArray is never iterated.
        if (ext == null || !hasExt())
        {
            return false;
        }
        String lower = ext.toLowerCase();
        for (String e : getExtArray())
        {
            if (e.trim().equals(lower))
            {
                return true;
            }
        }
        return false;
    }

    public void setExt(String ext)
    {
        this.ext = ext;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public MimeGroup getGroup()
    {
        return group;
    }

    public void setGroup(MimeGroup group)
    {
        this.group = group;
    }

    public MimeType()
    {
        super();
    }

    /**
     * Sets four fields only: mimeCode, icon, style, ext, name and group stay null, and useThumbs
     * and useTiles stay false.
     */
    public MimeType(String mimeType, String groupKey, boolean layer, Integer groupPriority)
    {
        super();
        this.mimeType = mimeType;
        this.groupKey = groupKey;
        this.layer = layer;
        this.groupPriority = groupPriority;
    }

    @Override
    public String toString()
    {
        return "MimeType ["
                + (mimeType != null ? "mimeType=" + mimeType + ", " : "")
                + (groupKey != null ? "groupKey=" + groupKey + ", " : "")
                + (mimeCode != null ? "mimeCode=" + mimeCode + ", " : "") + "layer=" + layer + ", useThumbs="
                + useThumbs + ", useTiles=" + useTiles + ", "
                + (groupPriority != null ? "groupPriority=" + groupPriority + ", " : "")
                + (icon != null ? "icon=" + icon + ", " : "") + (style != null ? "style=" + style + ", " : "")
                + (ext != null ? "ext=" + ext + ", " : "") + (name != null ? "name=" + name + ", " : "")
                + (group != null ? "group=" + group : "") + "]";
    }

    /**
     * Orders by groupPriority alone, so two types with the same priority compare as 0. Both
     * priorities must be non-null, or the call throws NullPointerException.
     */
    @Override
    public int compareTo(MimeType o)
    {
        return this.groupPriority.compareTo(o.groupPriority);
    }

}
