/*
 * Shows the storage preference screen and wires its "clear_history" preference through
 * CollectionSettingsHelper, whose clearHistory is overridden so the screen closes once history is
 * cleared.
 */
package net.robotmedia.acv.ui.settings.mobile;

import android.os.Bundle;
import android.preference.Preference;

import ehubly.android.mrmui.R;

import net.robotmedia.acv.ui.settings.CollectionSettingsHelper;

@SuppressWarnings("deprecation")
public class StorageSettingsActivity extends ExtendedPreferenceActivity {
	
	private CollectionSettingsHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new CollectionSettingsHelper(this) {
			
			// The helper's own clearing runs first, then this screen finishes.
			protected void clearHistory() {
				super.clearHistory();
				finish();
			}
		};
		Preference preference = findPreference("clear_history");
		helper.prepareClearHistory(preference);
	}

	@Override
	protected int getPreferencesResource() {
		return R.xml.preference;
	}

}
