// Stand-in for the comic viewer's settings helpers (not served): a small working replacement.
package net.robotmedia.acv.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ehubly.android.mrmui.R;

/** Reads and writes the viewer's settings (the default shared preferences). */
@SuppressWarnings("deprecation")
public class PreferencesController {
    /** The control settings: what each gesture, trackball move or key does. */
    public static final String[] CONTROL_KEYS = {"single_tap", "double_tap", "long_tap", "trackball_up",
            "trackball_down", "trackball_left", "trackball_right", "trackball_center", "fling_up",
            "fling_down", "fling_left", "fling_right", "corner_bottom_left", "corner_bottom_right",
            "corner_top_left", "corner_top_right", "back", "volume_up", "volume_down"};

    private final Context context;

    public PreferencesController(Context context) {
        this.context = context;
    }

    /** Puts every control setting back to the default given in R.xml.preference. */
    public void restoreControlDefaults() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : CONTROL_KEYS)
            editor.remove(key);
        editor.commit();
        PreferenceManager.setDefaultValues(context, R.xml.preference, true);
    }
}
