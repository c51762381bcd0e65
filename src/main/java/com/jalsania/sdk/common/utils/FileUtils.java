/*
 * Reads whole streams as text or as lines, decoding with the named charset, and tests files; read
 * errors are printed and turned into null.
 */
package com.jalsania.sdk.common.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream and file helpers. A null charset means UTF-8; the streams are closed after reading.
 */
public class FileUtils {

    public static String is2String(InputStream is, String charsetName) {
        if (is == null) {
            return null;
        }
        // Assigning is to a resource variable makes try-with-resources close the caller's stream,
        // even when reading fails.
        try (InputStream in = is; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // also ends in null; an empty stream gives an empty string.
            return out.toString(charsetName == null || charsetName.trim().isEmpty() ? "UTF-8" : charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<String> is2Lines(InputStream is, String charsetName) {
        if (is == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                charsetName == null || charsetName.trim().isEmpty() ? "UTF-8" : charsetName))) {
            String line;
            // readLine drops line terminators and a final newline adds no empty entry, so a,
            // newline, b, newline gives the two lines a and b.
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    /**
     * Size in bytes; -1 when it is not a file.
     */
    public static long getFileLength(File file) {
        // isFile also rejects null and directories, so both give -1, while an empty file gives 0.
        return isFile(file) ? file.length() : -1;
    }
}
