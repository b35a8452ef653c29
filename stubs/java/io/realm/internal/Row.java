// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

/** One row of a table, read and written by column index. */
public interface Row {
    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    void setNull(long columnIndex);

    Table getTable();

    long getIndex();
}
