// Stand-in for danikula videocache (not served): lets the app's code run.
package com.danikula.videocache;

import android.content.Context;

/** Local caching proxy for media streams; nothing is proxied here. */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }
}
