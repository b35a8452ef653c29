// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.exceptions;

/** The stored schema does not match the model classes. */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
