/*
 * Plain holder for a mark's color, start and end text positions and quote id; the fields are
 * public, and updateQuoteId replaces the id.
 */
package org.geometerplus.android.fbreader;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class SelectedMarkInfo {
	
	public ZLColor color;
	public ZLTextPosition startCursor;
	public ZLTextPosition endCursor;
	public long quoteId;
	
	public SelectedMarkInfo(long qId, ZLColor clr, ZLTextPosition startCur, ZLTextPosition endCur) {
		color=clr;
		startCursor=startCur;
		endCursor=endCur;
		quoteId=qId;
	}
	
	public void updateQuoteId(long id) {
		quoteId=id;
	}

}
