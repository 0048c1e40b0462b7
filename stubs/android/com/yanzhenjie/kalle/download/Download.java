/* Stand-in for Kalle's download types. */
package com.yanzhenjie.kalle.download;

public interface Download {
    interface ProgressBar {
        void onProgress(int progress, long byteCount, long speed);
    }
}
