// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.android.fbreader;

import org.geometerplus.fbreader.fbreader.ReaderApp;

/** A reader action: runs against the reader screen and the open book. */
public abstract class FBAndroidAction {
    protected final FullReaderActivity BaseActivity;
    protected final ReaderApp fbreader;

    protected FBAndroidAction(FullReaderActivity baseActivity, ReaderApp fbreader) {
        BaseActivity = baseActivity;
        this.fbreader = fbreader;
    }

    protected abstract void run(Object... params);
}
