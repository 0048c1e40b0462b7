/* Stand-in for Kalle's network check: the app only hands it to KalleConfig. */
package com.yanzhenjie.kalle.connect;

import android.content.Context;

public class BroadcastNetwork {
    public BroadcastNetwork(Context context) {
    }
}
