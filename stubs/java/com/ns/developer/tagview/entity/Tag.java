// Stand-in for the ns tagview library (not served): lets the app's code run.
package com.ns.developer.tagview.entity;

/** One tag of a TagCloudLinkView: an id chosen by the caller and the text shown. */
public class Tag {
    private final long id;
    private final String text;

    public Tag(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
