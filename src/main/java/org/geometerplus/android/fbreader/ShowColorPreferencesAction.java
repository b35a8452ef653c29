/*
 * Opens PreferenceActivity from within a book with the color preferences requested, optionally
 * naming a screen to show, and starts it for a result with request code 1.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;

import org.geometerplus.android.fbreader.preferences.PreferenceActivity;
import org.geometerplus.fbreader.fbreader.ReaderApp;

class ShowColorPreferencesAction extends FBAndroidAction {
	ShowColorPreferencesAction(FullReaderActivity baseActivity, ReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object ...params) {
        // This static flag is cleared before each launch from here.
        PreferenceActivity.isOpenFromPdfDjvu=false;
		final Intent intent = new Intent(BaseActivity.getApplicationContext(), PreferenceActivity.class).putExtra("fromBook", true);
		// Only a single String parameter is taken as the screen name; any other parameter shape is
		// ignored.
		if (params.length == 1 && params[0] instanceof String) {
			final String screen = (String) params[0];
			intent.putExtra(PreferenceActivity.SCREEN_KEY, screen);
		}
		intent.putExtra(PreferenceActivity.OPEN_COLOR_PREFERENCES, "colors");
		OrientationUtil.startActivityForResult(BaseActivity, intent, 1);
	}
}
