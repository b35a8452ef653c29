// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

/** A row addressed by its index in the table. */
public class UncheckedRow implements Row {
    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public long getLong(long columnIndex) {
        Object v = table.get(index, columnIndex);
        return v == null ? 0 : ((Number) v).longValue();
    }

    @Override
    public void setLong(long columnIndex, long value) {
        table.set(index, columnIndex, value);
    }

    @Override
    public boolean getBoolean(long columnIndex) {
        Object v = table.get(index, columnIndex);
        return v != null && (Boolean) v;
    }

    @Override
    public void setBoolean(long columnIndex, boolean value) {
        table.set(index, columnIndex, value);
    }

    @Override
    public String getString(long columnIndex) {
        return (String) table.get(index, columnIndex);
    }

    @Override
    public void setString(long columnIndex, String value) {
        table.set(index, columnIndex, value);
    }

    @Override
    public void setNull(long columnIndex) {
        if (!table.isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Column '" + table.getColumnName(columnIndex) + "' is not nullable");
        }
        table.set(index, columnIndex, null);
    }

    /** Stores a primary key given as Long/Integer or String. */
    public void setValue(long columnIndex, Object value) {
        if (value instanceof Number) {
            setLong(columnIndex, ((Number) value).longValue());
        } else if (value == null) {
            setNull(columnIndex);
        } else {
            setString(columnIndex, value.toString());
        }
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getIndex() {
        return index;
    }
}
