// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.fbreader.book;

import java.util.List;

/** Title and authors of the open book. */
public class Book {
    private final String title;
    private final List<Author> authors;

    public Book(String title, List<Author> authors) {
        this.title = title;
        this.authors = authors;
    }

    public String getTitle() {
        return title;
    }

    public List<Author> authors() {
        return authors;
    }
}
