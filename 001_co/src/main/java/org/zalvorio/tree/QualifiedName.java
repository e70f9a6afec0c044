package org.zalvorio.tree;

/**
 * A qualified xml namespace prefix and name, for example foo:bar.
 */
public final class QualifiedName {
    /**
     * "" means no prefix. All-digit names get "" for both parts.
     */
    private final String prefix;
    private final String localPart;

    QualifiedName(String prefix, String localPart) {
        this.prefix = prefix;
        this.localPart = localPart;
    }

    public String getPrefix() {
        return prefix;
    }
}
