/* Stand-in for Kalle's configuration: the app builds one; the stand-in needs none of it. */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;

/**
 * Unlike Kalle, every setter drops its argument, so no cookies, cache or network check apply.
 */
public final class KalleConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder cookieStore(DBCookieStore store) {
            return this;
        }

        public Builder cacheStore(DiskCacheStore store) {
            return this;
        }

        public Builder network(BroadcastNetwork network) {
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig();
        }
    }
}
