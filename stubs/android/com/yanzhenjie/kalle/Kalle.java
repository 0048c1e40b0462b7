/*
 * Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), which no registry serves. It holds only
 * the members the app calls. Requests really go out with HttpURLConnection on a worker thread, and the
 * callbacks come back on the main thread as the app expects.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.download.DownloadRequest;
import com.yanzhenjie.kalle.simple.SimpleRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Kalle {
    public static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private Kalle() {
    }

    public static void setConfig(KalleConfig config) {
    }

    public static SimpleRequest get(String url) {
        return new SimpleRequest("GET", url);
    }

    public static SimpleRequest post(String url) {
        return new SimpleRequest("POST", url);
    }

    /** Runs the task on the main thread, after the tasks posted before it. */
    public static void main(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static final class Download {
        private Download() {
        }

        public static DownloadRequest get(String url) {
            return new DownloadRequest(url);
        }
    }
}
