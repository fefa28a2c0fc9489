/*
 * Stand-in for Luban (top.zibin.luban), an image compressor no registry serves: the members the app calls.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
