// Stand-in for OkGo 3's cache mode (com.lzy.okgo.cache.CacheMode): only stored, never acted on.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
