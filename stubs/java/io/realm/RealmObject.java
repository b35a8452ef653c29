// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A plain instance is standalone; a managed one (a generated
 * *RealmProxy) reads and writes its row of a Realm table.
 */
public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    public final boolean isValid() {
        return realm != null && row != null && !realm.isClosed();
    }
}
