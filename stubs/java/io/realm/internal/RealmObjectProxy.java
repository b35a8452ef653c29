// Stand-in for Realm 0.87 (not served): a small in-memory store with the API the app uses.
package io.realm.internal;

/** Implemented by the generated *RealmProxy classes. */
public interface RealmObjectProxy {

    /** A detached copy made at some depth of a copyFromRealm walk. */
    class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
