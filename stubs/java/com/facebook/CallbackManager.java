// Stand-in for the Facebook SDK (not served): lets the app's code run.
package com.facebook;

import android.content.Intent;

/** Routes activity results to Facebook callbacks; no Facebook activity runs here. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
