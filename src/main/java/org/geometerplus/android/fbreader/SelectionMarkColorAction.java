/*
 * Selection action that keeps its activity, an empty list for SelectedMarkInfo entries and an
 * initial color; run only fetches the text view and reads no parameters.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.graphics.Color;

import java.util.ArrayList;

import org.geometerplus.fbreader.fbreader.ReaderApp;

public class SelectionMarkColorAction extends FBAndroidAction {
	private int selectedColor;	
	private Activity mActivity;
	private ArrayList<SelectedMarkInfo> mInfoList;

	/**
	 * parseColor turns the six-digit hex form into a fully opaque ARGB int.
	 */
	private int initColor = Color.parseColor("#0099FF");

	SelectionMarkColorAction(FullReaderActivity baseActivity,
			ReaderApp fbreader) {
		super(baseActivity, fbreader);
		mActivity=baseActivity;
		mInfoList=new ArrayList<SelectedMarkInfo>();
	}

	@Override
	protected void run(Object... params) {
		fbreader.getTextView();
	}

}
