// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;

public abstract class OrientationUtil {
    public static void startActivityForResult(Activity caller, Intent intent, int requestCode) {
        caller.startActivityForResult(intent, requestCode);
    }
}
