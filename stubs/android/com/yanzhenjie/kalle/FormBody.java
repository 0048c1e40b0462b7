/* Stand-in for Kalle's form body, sent as multipart/form-data with its text and file parts. */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormBody implements RequestBody {
    private final String boundary = "kalle" + System.nanoTime();
    private final Map<String, Object> parts;

    private FormBody(Map<String, Object> parts) {
        this.parts = parts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, Object> part : parts.entrySet()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"";
            if (part.getValue() instanceof Binary) {
                Binary binary = (Binary) part.getValue();
                out.write((head + "; filename=\"" + binary.name() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                binary.writeTo(out);
            } else {
                out.write((head + "\r\n\r\n" + part.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    public static final class Builder {
        private final Map<String, Object> parts = new LinkedHashMap<>();

        public Builder param(String key, String value) {
            // A key given twice keeps only its last value here, in the key's first place, while
            // Kalle's form keeps every value given under the key.
            parts.put(key, value);
            return this;
        }

        public Builder binary(String key, Binary binary) {
            parts.put(key, binary);
            return this;
        }

        public FormBody build() {
            return new FormBody(parts);
        }
    }
}
