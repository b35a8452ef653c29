/*
 * Builds a quoted string from the current text selection, the book title and the first author when
 * one exists. It clears the selection and passes the string to the activity's share method.
 */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.ReaderApp;

public class SelectionFbShareAction extends FBAndroidAction {
	
	private String text;
	
	
	SelectionFbShareAction(FullReaderActivity baseActivity, ReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object ...params) {
        text = fbreader.getTextView().getSelectedText();
    	fbreader.Model.Book.getTitle();


    	fbreader.getTextView().clearSelection();
		
		try {
			// With no authors, get(0) throws, and the catch drops the author part, giving "text"
			// (c) Title.
			text="\""+text+"\" (c) "+fbreader.Model.Book.getTitle()+", "+fbreader.Model.Book.authors().get(0).DisplayName;
		} catch (IndexOutOfBoundsException e) {
			text="\""+text+"\" (c) "+fbreader.Model.Book.getTitle();

		}
		BaseActivity.shareFbQuote(text);

	}

}
