/* Stand-in for Kalle's GET and POST requests: sent for real, answered on the main thread. */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SimpleRequest {
    private final String method;
    private final StringBuilder url;
    private RequestBody body;

    public SimpleRequest(String method, String url) {
        this.method = method;
        this.url = new StringBuilder(url);
    }

    public SimpleRequest param(String key, String value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, StandardCharsets.UTF_8))
                .append('=').append(value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8));
        return this;
    }

    public SimpleRequest param(String key, int value) {
        return param(key, String.valueOf(value));
    }

    public SimpleRequest body(RequestBody body) {
        this.body = body;
        return this;
    }

    public <S> void perform(SimpleCallback<S> callback) {
        Kalle.main(callback::onStart);
        Kalle.WORKER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                connection.setRequestMethod(method);
                // Timeouts are fixed here at 10 seconds to connect and 30 seconds to read,
                // whatever KalleConfig sets, where Kalle takes both from its configuration.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", body.contentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        body.writeTo(out);
                    }
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        stream.transferTo(text);
                    }
                }
                SimpleResponse<S, String> response = new SimpleResponse<>(code, text.toString(StandardCharsets.UTF_8));
                Kalle.main(() -> callback.onResponse(response));
            } catch (Exception e) {
                Kalle.main(() -> callback.onException(e));
            }
            Kalle.main(callback::onEnd);
        });
    }
}
