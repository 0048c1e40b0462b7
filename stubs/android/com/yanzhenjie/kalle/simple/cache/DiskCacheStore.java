/* Stand-in for Kalle's response cache: the app only hands it to KalleConfig. */
package com.yanzhenjie.kalle.simple.cache;

public class DiskCacheStore {
    public static Builder newBuilder(String directory) {
        return new Builder();
    }

    public static final class Builder {
        public DiskCacheStore build() {
            return new DiskCacheStore();
        }
    }
}
