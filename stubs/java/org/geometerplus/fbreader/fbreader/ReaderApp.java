// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.BookModel;

/** The open book and its text view. */
public class ReaderApp {
    public final BookModel Model;
    private final FBView textView;

    public ReaderApp(BookModel model, FBView textView) {
        Model = model;
        this.textView = textView;
    }

    public FBView getTextView() {
        return textView;
    }
}
