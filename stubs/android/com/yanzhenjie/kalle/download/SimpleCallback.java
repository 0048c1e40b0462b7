/* Stand-in for Kalle's download callback; every method runs on the main thread. */
package com.yanzhenjie.kalle.download;

public abstract class SimpleCallback {
    public void onStart() {
    }

    public abstract void onFinish(String path);

    public void onException(Exception e) {
    }

    public void onCancel() {
    }

    public void onEnd() {
    }
}
