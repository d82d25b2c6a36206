/*
 * Static java.io.File helpers that test paths, delete single files or whole folder trees, and
 * compute a file's MD5 as lower-case hex. Failures come back as false or "" instead of exceptions.
 */
package com.peltelix.self.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files and folders.
 */
public final class FileUtil {

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    /** Deletes the folder with all it holds. */
    public static boolean deleteDir(String path) {
        // listFiles returns null when the path is not a readable folder. The loop is then skipped
        // and only the final delete runs.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses depth first so each folder is emptied before it is deleted. The
                    // results of the child deletes are ignored; a leftover child makes the final
                    // delete return false.
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** The file's MD5 in lower-case hex, or "" when it can't be read. */
    public static String getMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Formatter treats a negative byte as unsigned, so -1 becomes "ff". Two digits per
                // byte give 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // This also covers a missing file, which raises FileNotFoundException, an IOException.
            return "";
        }
    }
}
