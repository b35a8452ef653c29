// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of analytics hits. */
public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
