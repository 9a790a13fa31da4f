package com.xh.business_module.fileconfig;

import android.content.Context;

import com.xh.common.util.Utils;

import java.io.File;
import java.util.Locale;

/**
 * Where the app keeps its files: everything under one base directory in the app's storage.
 */
public class FilePathUtil {

    public static String getXueHaiFileBasePath() {
        Context context = Utils.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return dir(base.getAbsolutePath());
    }

    public static String getOperationLogPath() {
        return dir(getXueHaiFileBasePath() + File.separator + "operationLog");
    }

    /**
     * Ends with a separator: callers append the file name.
     */
    public static String getDownLoadPath() {
        return dir(getXueHaiFileBasePath() + File.separator + "download") + File.separator;
    }

    public static String getMicroRecordPath(String taskId) {
        return dir(getXueHaiFileBasePath() + File.separator + "microRecord" + File.separator + taskId);
    }

    public static String getBlackImageDirPath() {
        return dir(getXueHaiFileBasePath() + File.separator + "blackImage");
    }

    public static String getNotePath() {
        return dir(getXueHaiFileBasePath() + File.separator + "note");
    }

    /**
     * True for a .pdf file or URL (a query string is ignored).
     */
    public static boolean isPDFFileExtension(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
