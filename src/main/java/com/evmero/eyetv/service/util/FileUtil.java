package com.evmero.eyetv.service.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Writes content (UTF-8) to the file at path, replacing what it held.
     * False when the write failed.
     */
    public static boolean writeStringToFile(String path, String content) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
