/*
 * Stand-in for Luban (top.zibin.luban), an image compressor no registry serves: the members the app calls.
 */
package top.zibin.luban;

public interface OnRenameListener {
    /** The name of the compressed file, given the path of the original. */
    String rename(String filePath);
}
