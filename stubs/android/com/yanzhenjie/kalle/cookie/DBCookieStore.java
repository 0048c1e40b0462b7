/* Stand-in for Kalle's cookie store: the app only hands it to KalleConfig. */
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

public class DBCookieStore {
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public DBCookieStore build() {
            return new DBCookieStore();
        }
    }
}
