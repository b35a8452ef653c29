// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty container view. */
public class SimpleContainer extends FrameLayout {
    public SimpleContainer(Context context) {
        super(context);
    }
}
