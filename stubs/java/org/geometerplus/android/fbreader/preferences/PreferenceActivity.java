// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.android.fbreader.preferences;

import android.app.Activity;

/** The reader's settings screen; the stand-in shows nothing. */
public class PreferenceActivity extends Activity {
    public static boolean isOpenFromPdfDjvu = false;
    public static final String SCREEN_KEY = "screen";
    public static final String OPEN_COLOR_PREFERENCES = "openColorPreferences";
}
