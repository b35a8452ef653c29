// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm;

import android.content.Context;

import java.io.File;

/** Where a Realm lives and what to do when its schema changed. */
public class RealmConfiguration {
    private final String path;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        path = builder.path;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public String getPath() {
        return path;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private final String path;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder(Context context) {
            path = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
