// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

/** Column indices of one model class's table, resolved by field name. */
public abstract class ColumnInfo {

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == TableOrView.NO_MATCH) {
            throw new RealmMigrationNeededException(realmPath,
                    "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
    }
}
