/* Stand-in for Kalle's response: the body is the succeeded value for a 2xx code, else the failed one. */
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<S, F> {
    private final int code;
    private final String body;

    SimpleResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSucceed() {
        return code >= 200 && code < 300;
    }

    @SuppressWarnings("unchecked")
    public S succeed() {
        return isSucceed() ? (S) body : null;
    }

    @SuppressWarnings("unchecked")
    public F failed() {
        return isSucceed() ? null : (F) body;
    }
}
