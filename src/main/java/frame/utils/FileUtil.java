/*
 * Checks whether a path names an existing file or folder, copies a folder tree recursively, and
 * deletes files under the download folder whose last change is older than a given number of days.
 * copyFolder and deleteOlder both recurse depth-first through sub-folders. Copying carries on past
 * a failure and reports it only in its combined result, and deletion counts only the files it
 * actually removed.
 */
package frame.utils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * File helpers: existence, folder copy and the clean-up of old downloads.
 */
public class FileUtil {

    /**
     * A null or empty path counts as absent without touching the file system.
     */
    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Copies the folder's files and sub-folders into target; false when something failed. */
    public static boolean copyFolder(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        if (!source.isDirectory()) {
            return false;
        }
        File target = new File(targetPath);
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        File[] files = source.listFiles();
        if (files == null) {
            return false;
        }
        // Results combine with &= rather than &&, so every entry is still copied after one fails,
        // and the result is false if any copy failed.
        boolean ok = true;
        for (File file : files) {
            File dest = new File(target, file.getName());
            if (file.isDirectory()) {
                ok &= copyFolder(file.getPath(), dest.getPath());
            } else {
                ok &= copyFile(file, dest);
            }
        }
        return ok;
    }

    private static boolean copyFile(File from, File to) {
        // An existing target file is overwritten. Try-with-resources closes both streams even when
        // a read or write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            HLog.e("FileUtil", "copy " + from + " failed: " + e.getMessage());
            return false;
        }
    }

    /** Deletes downloaded resource files not changed for the given number of days. */
    public static void deleteResource(int days) {
        // Example: days 7 sets the limit to now minus 604800000 ms, and any file last changed
        // before that is deleted. A negative days value puts the limit in the future, so every
        // file counts as old.
        long limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        int deleted = deleteOlder(new File(FilePathUtil.getDownLoadPath()), limit);
        HLog.d("FileUtil", "deleteResource: " + deleted + " files older than " + days + " days");
    }

    private static int deleteOlder(File dir, long limit) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                count += deleteOlder(file, limit);
                // A folder is removed only after its contents are processed, only if it is then
                // empty, and only if its own modification time is also past the limit. Deleting
                // files inside it updates that time, so a folder emptied in this pass usually
                // stays until a later one. Folders are never counted.
                String[] left = file.list();
                if (left != null && left.length == 0 && file.lastModified() < limit) {
                    file.delete();
                }
            } else if (file.lastModified() < limit && file.delete()) {
                count++;
            }
        }
        return count;
    }
}
