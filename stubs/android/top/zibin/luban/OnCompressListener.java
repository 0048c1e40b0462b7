/* Stand-in for Luban's listener (top.zibin:Luban, not served): the compressed file, or the error. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
