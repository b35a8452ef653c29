// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm;

/** Type of a column. */
public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING
}
