/*
 * Extracts every entry of a zip-format courseware package into a target folder, on the calling
 * thread. After each entry the optional listener gets the progress. At the end it gets complete
 * with the folder path, or, on the first IOException, error with the package path and the message.
 * An entry that would resolve outside the folder stops the whole extraction with that error.
 */
package com.xh.teasynplayer.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a courseware package (.cwp, a zip) into a folder, reporting progress in percent.
 */
public class TeaCwpUnzipUntil {

    public interface OnUnZipCwpListener {
        void onUnZipCwpProcess(int progress);

        void onUnZipCwpComplete(String path);

        void onUnZipCwpError(String path, String error);
    }

    public static void unZip(String cwpPath, String destDir, OnUnZipCwpListener listener) {
        File dest = new File(destDir);
        try (ZipFile zip = new ZipFile(cwpPath)) {
            // Math.max avoids dividing by zero for an empty zip. With 0 entries the loop never
            // runs and only complete is called.
            int total = Math.max(1, zip.size());
            int done = 0;
            String destCanonical = dest.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths compared with a trailing separator reject entries such as ../x.
                // They also reject a sibling folder that shares the prefix, for example /a/cw2/x
                // against the folder /a/cw.
                if (!(out.getCanonicalPath() + File.separator).startsWith(destCanonical + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here because a file entry may come before its folder
                    // entry, or with no folder entry at all.
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                done++;
                if (listener != null) {
                    // Integer percent after each entry: 3 of 7 entries gives 300 / 7 = 42, and the
                    // last entry always gives 100.
                    listener.onUnZipCwpProcess(done * 100 / total);
                }
            }
            if (listener != null) {
                listener.onUnZipCwpComplete(dest.getPath());
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onUnZipCwpError(cwpPath, e.getMessage());
            }
        }
    }
}
