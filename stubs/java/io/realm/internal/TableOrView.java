// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

/** Something rows can be searched in. */
public interface TableOrView {
    long NO_MATCH = -1;
}
