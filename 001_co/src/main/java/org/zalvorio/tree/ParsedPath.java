package org.zalvorio.tree;

import java.util.List;

/**
 * Holds a parsed node path as a list of names.
 */
public final class ParsedPath {
    private final boolean relative;
    /**
     * Stored as passed, not copied. A trailing "" element records a trailing slash.
     */
    private final List<String> elements;

    ParsedPath(boolean relative, List<String> elements) {
        this.relative = relative;
        this.elements = elements;
    }

    public boolean isRelative() {
        return relative;
    }

    public List<String> getElements() {
        return elements;
    }
}
