// Stand-in for Fast Android Networking (not served): real HTTP through OkHttp 2.
package com.androidnetworking.common;

/** Scheduling priority of a request (all requests run alike here). */
public enum Priority {
    MEDIUM
}
