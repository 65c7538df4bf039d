package g.b.a;

import android.content.Context;

import java.io.File;

/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), kept under the
 * obfuscated name the app uses (i_2; builder i_2.b). The real server serves a video through a local
 * caching proxy; this stand-in runs no proxy and caches nothing: getProxyUrl returns the URL it is
 * given, so the player streams straight from the source. The builder's cache directory and limits
 * are accepted and have no effect.
 */
public class i_2 {

    private i_2() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    /** HttpProxyCacheServer.Builder. */
    public static class b {

        public b(Context context) {
        }

        /** cacheDirectory(File) */
        public b d(File cacheDirectory) {
            return this;
        }

        /** maxCacheSize(long) */
        public b i(long maxCacheSize) {
            return this;
        }

        /** maxCacheFilesCount(int) */
        public b h(int maxCacheFilesCount) {
            return this;
        }

        /** build() */
        public i_2 b() {
            return new i_2();
        }
    }
}
