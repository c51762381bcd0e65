/*
 * Copies byte for byte through an 8 KB buffer. try-with-resources closes both streams even when a
 * read or write throws, and the IOException reaches the caller. An existing destFile is truncated
 * first.
 */
package com.garvobex.sdk.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Copies srcFile over destFile (created or replaced).
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
}
