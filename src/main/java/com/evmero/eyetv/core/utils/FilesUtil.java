/*
 * Copies an input stream into a file under the external storage root, creating the folder first.
 * Data goes through buffered streams in 4 KB chunks, and both streams are closed whether the copy
 * succeeds or fails.
 */
package com.evmero.eyetv.core.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FilesUtil {

    // root of the external storage
    private static final String SDCARD_DIR =
            Environment.getExternalStorageDirectory().getPath();

    /**
     * Writes the stream to SDCARD_DIR/dir/name, creating dir, and closes the stream.
     * Returns the file, or null when the write failed.
     */
    public static File writeToDisk(InputStream is, String dir, String name) {
        final File fileDir = new File(SDCARD_DIR + File.separator + dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        final File file = new File(fileDir, name);
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(is);
            // FileOutputStream truncates a file of the same name. If this constructor throws, bos
            // stays null and only bis is closed below, which still closes the caller's stream.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            final byte[] data = new byte[1024 * 4];
            int count;
            // read returns -1 at the end of the stream, and a chunk may be shorter than the
            // buffer, so only count bytes are written each pass.
            while ((count = bis.read(data)) != -1) {
                bos.write(data, 0, count);
            }
            bos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The output is closed first so its buffer reaches the file. Each close has its own
            // try so that a failure closing one stream does not skip the other.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
