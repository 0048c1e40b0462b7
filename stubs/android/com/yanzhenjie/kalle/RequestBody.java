/* Stand-in for Kalle's request body: a content type and the bytes that follow it. */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {
    String contentType();

    void writeTo(OutputStream out) throws IOException;
}
