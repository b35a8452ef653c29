// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A Realm: tables of model objects, kept in memory for the life of the process (one store per
 * configuration path, shared by all instances opened on it).
 */
public final class Realm {
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, ImplicitTransaction> stores = new HashMap<>();
    private static final Map<String, RealmSchema> schemas = new HashMap<>();

    private final RealmConfiguration configuration;
    private final ImplicitTransaction transaction;
    final RealmSchema schema;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (stores) {
            ImplicitTransaction t = stores.get(configuration.getPath());
            if (t == null) {
                t = new ImplicitTransaction(configuration.getPath());
                stores.put(configuration.getPath(), t);
                schemas.put(configuration.getPath(), new RealmSchema(t));
            }
            transaction = t;
            schema = schemas.get(configuration.getPath());
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Each call builds a new instance here, whereas Realm keeps one reference-counted instance per
     * thread and configuration and hands it back on later calls.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return new Realm(defaultConfiguration);
    }

    public String getPath() {
        return configuration.getPath();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        return schema.getTable(clazz);
    }

    /**
     * No write transaction is checked here, so objects can be created at any time; Realm throws
     * IllegalStateException when createObject runs outside beginTransaction and commitTransaction.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        Table table = getTable(clazz);
        return newManaged(clazz, table, table.addEmptyRow());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        Table table = getTable(clazz);
        long rowIndex = table.addEmptyRow();
        long pk = table.getPrimaryKey();
        if (pk != Table.NO_MATCH) {
            table.getUncheckedRow(rowIndex).setValue(pk, primaryKeyValue);
        }
        return newManaged(clazz, table, rowIndex);
    }

    private <E extends RealmObject> E newManaged(Class<E> clazz, Table table, long rowIndex) {
        try {
            Constructor<?> c = RealmSchema.proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class);
            c.setAccessible(true);
            E object = clazz.cast(c.newInstance(schema.getColumnInfo(clazz)));
            object.realm = this;
            object.row = table.getUncheckedRow(rowIndex);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
