// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.book.Book;

public class BookModel {
    public final Book Book;

    public BookModel(Book book) {
        Book = book;
    }
}
