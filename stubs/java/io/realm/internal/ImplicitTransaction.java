// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** The tables of one Realm store. */
public class ImplicitTransaction {
    private final String path;
    private final Map<String, Table> tables = new HashMap<>();

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table with this name, created empty when absent. */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
