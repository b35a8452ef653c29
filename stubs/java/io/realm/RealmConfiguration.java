// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm;

import android.content.Context;

import java.io.File;

/** Where a Realm lives. */
public class RealmConfiguration {
    private final String path;

    private RealmConfiguration(Builder builder) {
        path = builder.path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private final String path;

        public Builder(Context context) {
            path = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
