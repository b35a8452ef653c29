// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The model classes known to a Realm, set up on first use through the static initTable and
 * validateTable methods of their generated io.realm.&lt;Model&gt;RealmProxy classes.
 */
public class RealmSchema {
    private final ImplicitTransaction transaction;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<>();

    RealmSchema(ImplicitTransaction transaction) {
        this.transaction = transaction;
    }

    static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm");
        }
    }

    /**
     * Model classes are set up lazily on their first use here, whereas Realm validates the schema
     * when an instance is opened and throws RealmMigrationNeededException at that point.
     */
    synchronized ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        ColumnInfo info = columnInfos.get(clazz);
        if (info == null) {
            Class<?> proxy = proxyClass(clazz);
            try {
                Method init = proxy.getMethod("initTable", ImplicitTransaction.class);
                Method validate = proxy.getMethod("validateTable", ImplicitTransaction.class);
                init.invoke(null, transaction);
                info = (ColumnInfo) validate.invoke(null, transaction);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            columnInfos.put(clazz, info);
        }
        return info;
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        getColumnInfo(clazz);
        return transaction.getTable("class_" + clazz.getSimpleName());
    }
}
