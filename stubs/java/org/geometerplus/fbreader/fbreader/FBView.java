// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.fbreader.fbreader;

import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

/** The book's text view: the selection is the selection of the TextView that shows the text. */
public class FBView {
    private final TextView view;

    public FBView(TextView view) {
        this.view = view;
    }

    public String getSelectedText() {
        int start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
        int end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
        if (start < 0 || start == end)
            return "";
        return view.getText().subSequence(start, end).toString();
    }

    public void clearSelection() {
        CharSequence text = view.getText();
        if (text instanceof Spannable)
            Selection.removeSelection((Spannable) text);
    }
}
