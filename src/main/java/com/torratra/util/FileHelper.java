package com.torratra.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File system helpers.
 */
public class FileHelper {

    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public static boolean isFileExist(File file) {
        return file.exists();
    }

    /** True when path is a file with something in it. */
    static boolean isNonEmptyFile(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Deletes everything inside the folder, sub-folders included, but keeps the folder itself.
     */
    public static void delAllFile(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    delAllFile(child.getPath());
                }
                child.delete();
            }
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Downloads url into savePath/fileName, creating the folder, and returns the file's path. A
     * broken download leaves no file under that name.
     */
    public static String downLoadFromUrl(String url, String fileName, String savePath) throws IOException {
        File dir = new File(savePath);
        dir.mkdirs();
        File target = new File(dir, fileName);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
        return target.getPath();
    }
}
