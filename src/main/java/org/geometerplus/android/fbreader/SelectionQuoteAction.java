/*
 * Adds the current text selection as quotes through the owning activity, then clears the selection
 * in the text view.
 */
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.ReaderApp;

public class SelectionQuoteAction extends FBAndroidAction {
	
	SelectionQuoteAction(FullReaderActivity baseActivity,
			ReaderApp fbreader) {
		super(baseActivity, fbreader);
	}
	
	@Override
	protected void run(Object... params) {
		BaseActivity.addSelectionQuotes();
		fbreader.getTextView().clearSelection();
		
	}

}
