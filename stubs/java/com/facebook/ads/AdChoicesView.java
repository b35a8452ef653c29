// Stand-in for Facebook Audience Network (not served): lets the app's code run.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "AdChoices" badge of a native ad; empty here. */
public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
