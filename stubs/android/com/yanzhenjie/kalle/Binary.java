/* Stand-in for Kalle's file part of a form. */
package com.yanzhenjie.kalle;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {
    String name();

    void writeTo(OutputStream out) throws IOException;
}
