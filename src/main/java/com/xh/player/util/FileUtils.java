package com.xh.player.util;

import java.io.File;

/**
 * File helpers of the players.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** Deletes the folder (or file) with everything in it; true when nothing is left. */
    public static boolean deleteDir(String path) {
        return path == null || delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
