package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served). The real server serves a
 * video through a local caching proxy; this stand-in runs no proxy and caches nothing: getProxyUrl
 * returns the URL it is given, so the player streams straight from the source. The builder's cache
 * directory and limits are accepted and have no effect.
 */
public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    /**
     * Unlike this method, the library returns a cached file's URI, or a loopback proxy URL while
     * its server runs.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File cacheDirectory) {
            return this;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            return this;
        }

        public Builder maxCacheFilesCount(int maxCacheFilesCount) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
