// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.fbreader.book;

public class Author {
    public final String DisplayName;

    public Author(String displayName) {
        DisplayName = displayName;
    }
}
