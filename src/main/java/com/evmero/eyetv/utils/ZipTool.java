/*
 * Extracts a zip archive with java.util.zip, reporting the outcome as a number rather than an
 * exception; each entry's path is checked to lie inside the destination before anything is written
 * for it.
 */
package com.evmero.eyetv.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipTool {

    /**
     * Unpacks zipFile into destDir, keeping the folders inside the archive.
     *
     * @return 3 when every entry was written, 1 when zipFile does not exist, 2 when reading or
     * writing failed part way
     */
    public static int unzip(String zipFile, String destDir) {
        if (!new File(zipFile).exists()) {
            return 1;
        }
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                String destPath = new File(destDir).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Canonical paths resolve ".." and links: with destDir /data/sat an entry
                // "../x.xml" becomes /data/x.xml and stops the unpack with 2, and the appended
                // separator keeps /data/sat2/x from passing as inside /data/sat.
                if (!targetPath.equals(destPath)
                        && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive need not hold folder entries, so each file's parent folder is created
                // here.
                target.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
            return 3;
        } catch (IOException e) {
            LogUtils.LogExec(LogUtils.TAG, "ZipTool--unzip " + zipFile, e);
            // Files written before the failure stay in destDir.
            return 2;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
