package com.evmero.eyetv.utils;

import com.evmero.eyetv.utils.storage.StoragePathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the firmware download and the satellite list update, and the address of the
 * local NAS streaming proxy.
 */
public class FileUtil {

    /**
     * Address of the local HTTP proxy that NasPVRService runs for NAS recordings; the port is the
     * one its server socket got.
     */
    public static String ip = "127.0.0.1";
    public static int port = 0;

    /**
     * The name without its extension: "/x.zip" gives "/x". A name without a dot stays as it is.
     */
    public static String getFileNameNoEx(String filename) {
        int dot = filename.lastIndexOf('.');
        if (dot > -1) {
            return filename.substring(0, dot);
        }
        return filename;
    }

    /**
     * Name of the first folder inside dir, or "" when it holds none.
     */
    public static String getDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    return file.getName();
                }
            }
        }
        return "";
    }

    /**
     * Path of the first *.tgz file in dir, or null.
     */
    public static String getTgzFile(String dir) {
        return getFileWithSuffix(dir, ".tgz");
    }

    /**
     * Path of the first *.update file in dir, or null.
     */
    public static String getUpdateFile(String dir) {
        return getFileWithSuffix(dir, ".update");
    }

    private static String getFileWithSuffix(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf is set.
     */
    public static void DeleteFolder(String path, boolean deleteSelf) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        if (deleteSelf) {
            folder.delete();
        }
    }

    /**
     * Copies the stream into file, creating its folder, and closes the stream.
     */
    public static void writeFile(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
    }

    /**
     * MD5 of the file's content as 32 lower-case hex digits.
     */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest.digest()) {
            md5.append(String.format("%02x", b & 0xff));
        }
        return md5.toString();
    }

    /**
     * Unpacks the downloaded satellite list archive into the Satellite folder, where
     * satellite_satellites.xml is read from.
     */
    public static void UnzipToSatellite(String zipPath) {
        ZipTool.unzip(zipPath, StoragePathUtils.getSatellitePath());
    }
}
