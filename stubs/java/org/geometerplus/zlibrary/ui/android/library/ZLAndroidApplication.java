// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

/** The engine's Application base class; nothing to add in the stand-in. */
public class ZLAndroidApplication extends Application {
}
