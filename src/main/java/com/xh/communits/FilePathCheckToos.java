/*
 * Singleton with a recursive, depth-first delete. Children are removed before their parent,
 * because File.delete cannot remove a directory that still has contents.
 */
package com.xh.communits;

import java.io.File;

/**
 * File helpers.
 */
public class FilePathCheckToos {

    private static final FilePathCheckToos INSTANCE = new FilePathCheckToos();

    public static FilePathCheckToos getInstance() {
        return INSTANCE;
    }

    private FilePathCheckToos() {
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
