/* Stand-in for Kalle's download: the file is fetched for real into directory/fileName with progress. */
package com.yanzhenjie.kalle.download;

import com.yanzhenjie.kalle.Kalle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private String directory = "";
    private String fileName = "";
    private Download.ProgressBar progressBar;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest directory(String directory) {
        this.directory = directory;
        return this;
    }

    public DownloadRequest fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest onProgress(Download.ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    /**
     * Always fetches the whole file in one pass and overwrites whatever is at directory/fileName;
     * unlike Kalle, it never resumes a partial download.
     */
    public void perform(SimpleCallback callback) {
        Kalle.main(callback::onStart);
        Kalle.WORKER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 300) throw new java.io.IOException("HTTP " + connection.getResponseCode());
                long total = connection.getContentLengthLong();
                File file = new File(directory, fileName);
                file.getParentFile().mkdirs();
                long done = 0;
                long start = System.currentTimeMillis();
                int last = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last && progressBar != null) {
                            last = progress;
                            long bytes = done;
                            long speed = bytes * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            Kalle.main(() -> progressBar.onProgress(progress, bytes, speed));
                        }
                    }
                }
                Kalle.main(() -> callback.onFinish(file.getAbsolutePath()));
            } catch (Exception e) {
                Kalle.main(() -> callback.onException(e));
            }
            Kalle.main(callback::onEnd);
        });
    }
}
