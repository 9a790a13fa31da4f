package com.xh.common.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes operation-log lines to one file per day (operation_yyyy-MM-dd.log) in the folder given
 * to init, on a single background thread. Lines written before init are dropped.
 */
public class OperationFileHelper {

    /** The operation-log folder, for readers such as the log report. */
    public static String logPath;

    private static final OperationFileHelper INSTANCE = new OperationFileHelper();

    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "operation-log");
        t.setDaemon(true);
        return t;
    });
    private volatile File dir;

    public static OperationFileHelper getInstance() {
        return INSTANCE;
    }

    public void init(String path) {
        File folder = new File(path);
        folder.mkdirs();
        dir = folder;
    }

    public void write(String line) {
        final File folder = dir;
        if (folder == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        writer.execute(() -> {
            Date date = new Date(now);
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(date);
            try (Writer w = new FileWriter(new File(folder, "operation_" + day + ".log"), true)) {
                w.write(time + " " + line + "\n");
            } catch (IOException e) {
                android.util.Log.e("OperationFileHelper", "write failed: " + e.getMessage());
            }
        });
    }
}
