// Stand-in for the comic viewer's settings helpers (not served): a small working replacement.
package net.robotmedia.acv.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;

/** The "clear history" setting: the history of opened files is the preferences file "history". */
@SuppressWarnings("deprecation")
public class CollectionSettingsHelper {
    public static final String HISTORY = "history";
    private final Activity activity;

    public CollectionSettingsHelper(Activity activity) {
        this.activity = activity;
    }

    /** A tap on the preference clears the history. */
    public void prepareClearHistory(Preference preference) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                clearHistory();
                return true;
            }
        });
    }

    protected void clearHistory() {
        activity.getSharedPreferences(HISTORY, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
