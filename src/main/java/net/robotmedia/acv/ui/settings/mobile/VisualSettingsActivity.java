/*
 * Visual settings screen that only supplies the preference XML resource to its base activity.
 */
package net.robotmedia.acv.ui.settings.mobile;

import ehubly.android.mrmui.R;

@SuppressWarnings("deprecation")
public class VisualSettingsActivity extends ExtendedPreferenceActivity {

	@Override
	protected int getPreferencesResource() {
		return R.xml.preference;
	}



}
