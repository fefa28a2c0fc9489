/*
 * copy and zipFolder both stream through pipe with an 8 KB buffer; addToZip walks the tree
 * depth-first, naming each entry by its path below the root.
 */
package com.velbevik.hais.mobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具: copy a file, zip a folder.
 */
public class FileUtil {

    public static void copy(File src, File dest) throws IOException {
        // Creates any missing parent folders; an existing dest file is overwritten.
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            pipe(in, out);
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Zips the files under srcFolder, with paths relative to it, into zipPath.
     */
    public static void zipFolder(String srcFolder, String zipPath) throws IOException {
        File root = new File(srcFolder);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // The empty prefix keeps the root folder's own name out of entries: srcFolder/a/b.txt
            // becomes a/b.txt.
            addToZip(zip, root, "");
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // A null listing, from a path that is not a readable folder, adds nothing and raises no
        // error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders get no entry of their own, so empty folders are absent from the zip.
                addToZip(zip, file, prefix + file.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                pipe(in, zip);
            }
            zip.closeEntry();
        }
    }
}
