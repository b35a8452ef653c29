/*
 * Shows the control-mapping preference screen and keeps each listed key's summary set to the
 * readable label of its stored action. The summaries refresh on resume and on every preference
 * change. Clicking the "control_defaults" preference restores the default mappings and closes the
 * screen.
 */
package net.robotmedia.acv.ui.settings.mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import ehubly.android.mrmui.R;

import net.robotmedia.acv.logic.PreferencesController;

public class ControlSettingsActivity extends ExtendedPreferenceActivity {
	
	/**
	 * Only these keys get their summaries refreshed; updatePreference ignores any other key.
	 */
	public final String[] customControlKeys=new String[] { 
		
			"single_tap", "double_tap", "long_tap", "trackball_up", "trackball_down", "trackball_left", "trackball_right", "trackball_center", "fling_up", "fling_down", "fling_left", "fling_right", "corner_bottom_left", "corner_bottom_right", "corner_top_left", "corner_top_right", "back", "volume_up", "volume_down"
			
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preference controlDefaults = findPreference("control_defaults");
		// After restoring defaults the activity finishes; returning true marks the click as
		// handled.
		controlDefaults.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				PreferencesController pController = new PreferencesController(ControlSettingsActivity.this);
         		pController.restoreControlDefaults();
         		finish();
         		return true;
			}
		});

	}

	@Override
	protected int getPreferencesResource() {
		return R.xml.preference;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes every summary, since stored values may have changed while the screen was
		// hidden.
		for(int i=0;i<customControlKeys.length;i++){
			updatePreference(customControlKeys[i]);
		}
	}
	
	/**
	 * Matches values to labels by position across two arrays: a value at index 2 of
	 * control_action_values yields index 2 of control_action_entries. A value not found gives
	 * null, which leaves the summary empty.
	 */
	private String translateAction(String action) {
		// The label shown for an action value is its entry in the control action list.
		int i = java.util.Arrays.asList(getResources().getStringArray(R.array.control_action_values)).indexOf(action);
		return i < 0 ? null : getResources().getStringArray(R.array.control_action_entries)[i];

	}
	
	/**
	 * Does nothing for keys outside customControlKeys or keys with no stored string. Otherwise it
	 * sets the summary to the translated label.
	 */
	private void updatePreference(String key) {
		for (int i=0;i<customControlKeys.length;i++) {
            if (customControlKeys[i].equals(key)) {
                Preference preference = findPreference(key);
                SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
                String value = prefs.getString(key, null);
                if (value != null) {
                    String actionLabel = translateAction(value);
                    preference.setSummary(actionLabel);
                }
                break;
            }
        }
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);
		// Only the changed key's summary is refreshed.
		updatePreference(key);
	}

}
