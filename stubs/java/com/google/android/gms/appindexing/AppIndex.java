// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** App indexing; nothing is indexed. */
public class AppIndex {
    public static final Api<Void> API = new Api<>(false);
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public void end(GoogleApiClient client, Action action) {
        }
    }
}
