// Stand-in for videocache's HttpProxyCacheServer (com.danikula, served by no registry; it runs a
// local caching proxy). This one caches nothing: the player is handed the original address and
// streams from it.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
