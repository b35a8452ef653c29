// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.appindexing;

import android.net.Uri;

/** An app-indexing action (what the user views). */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
