// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A table: typed named columns and rows of values, in memory. */
public class Table implements TableOrView {
    public static final boolean NULLABLE = true;
    public static final boolean NOT_NULLABLE = false;

    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<RealmFieldType> columnTypes = new ArrayList<>();
    private final List<Boolean> columnNullable = new ArrayList<>();
    private final Set<Long> searchIndexes = new HashSet<>();
    private final List<Object[]> rows = new ArrayList<>();
    private long primaryKey = NO_MATCH;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        for (int i = 0; i < rows.size(); i++) {
            Object[] old = rows.get(i);
            Object[] row = new Object[old.length + 1];
            System.arraycopy(old, 0, row, 0, old.length);
            row[old.length] = defaultValue(type, isNullable);
            rows.set(i, row);
        }
        return columnNames.size() - 1;
    }

    private static Object defaultValue(RealmFieldType type, boolean nullable) {
        if (nullable) {
            return null;
        }
        switch (type) {
            case INTEGER:
                return 0L;
            case BOOLEAN:
                return false;
            case STRING:
                return "";
            default:
                return null;
        }
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /**
     * Only records the column here: lookups such as findFirstLong still scan every row, unlike
     * Realm, which builds a real search index. Results are the same either way.
     */
    public void addSearchIndex(long columnIndex) {
        searchIndexes.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public synchronized long addEmptyRow() {
        Object[] row = new Object[columnNames.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = defaultValue(columnTypes.get(i), columnNullable.get(i));
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public synchronized long findFirstLong(long columnIndex, long value) {
        for (int i = 0; i < rows.size(); i++) {
            Object v = rows.get(i)[(int) columnIndex];
            if (v instanceof Number && ((Number) v).longValue() == value) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public UncheckedRow getUncheckedRow(long index) {
        return new UncheckedRow(this, index);
    }

    synchronized Object get(long rowIndex, long columnIndex) {
        return rows.get((int) rowIndex)[(int) columnIndex];
    }

    synchronized void set(long rowIndex, long columnIndex, Object value) {
        rows.get((int) rowIndex)[(int) columnIndex] = value;
    }
}
