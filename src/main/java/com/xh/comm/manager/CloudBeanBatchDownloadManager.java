/*
 * Unpacks a zip file on Utils.mostExecutor into a folder beside it and reports through the
 * callback on Utils.sHandler. unzipCwpFile stores the callback and the running task. post reads
 * the callback only when the report runs, so clear() nulling it stops any later report, besides
 * cancelling the task. On success, each file entry's name maps to its absolute path.
 */
package com.xh.comm.manager;

import com.xh.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded courseware archive next to it (folder named after the archive) off the
 * main thread; the callback hears the unpacked files on the main thread.
 */
public class CloudBeanBatchDownloadManager {

    public interface IBatchDownloadCallback {
        /** entry name -> unpacked file path */
        void onDownloadSuccess(Map<String, String> pathMap);

        void onDownloadFailed(int code, String msg);

        void onUnZipFailed(int code, String msg);
    }

    private volatile IBatchDownloadCallback callback;
    private Future<?> work;

    public void unzipCwpFile(String zipPath, IBatchDownloadCallback callback) {
        this.callback = callback;
        work = Utils.mostExecutor.submit(() -> {
            // A null path becomes an empty one so File can be built. A missing file reports
            // onDownloadFailed.
            File zip = new File(zipPath == null ? "" : zipPath);
            if (!zip.exists()) {
                post(c -> c.onDownloadFailed(-1, "文件不存在"));
                return;
            }
            String name = zip.getName();
            int dot = name.lastIndexOf('.');
            // The folder drops the last extension, so course.zip unpacks into course. A name with
            // no dot, or only a leading dot, gets _files added, so archive becomes archive_files.
            File dir = new File(zip.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_files");
            Map<String, String> paths = new HashMap<>();
            try (ZipFile zipFile = new ZipFile(zip)) {
                java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(dir, entry.getName());
                    String base = dir.getCanonicalPath();
                    String target = out.getCanonicalPath();
                    // Each entry's canonical path must stay inside the folder. One that resolves
                    // outside it aborts the whole unpack as an unzip failure.
                    if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                        throw new IOException("bad entry " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent folders are made here too, since an archive may list files without
                    // their folder entries.
                    out.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    }
                    // Directory entries skip this step, so only files reach the map.
                    paths.put(entry.getName(), out.getAbsolutePath());
                }
            } catch (IOException e) {
                post(c -> c.onUnZipFailed(-1, "解压失败: " + e.getMessage()));
                return;
            }
            post(c -> c.onDownloadSuccess(paths));
        });
    }

    private interface Report {
        void to(IBatchDownloadCallback callback);
    }

    private void post(Report report) {
        Utils.sHandler.post(() -> {
            IBatchDownloadCallback c = callback;
            if (c != null) {
                report.to(c);
            }
        });
    }

    /** Stops the work; the callback hears nothing more. */
    public void clear() {
        callback = null;
        if (work != null) {
            work.cancel(true);
        }
    }
}
