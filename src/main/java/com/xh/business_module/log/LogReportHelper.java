package com.xh.business_module.log;

import android.view.View;

import com.xh.common.dialog.CommonDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the folders whose logs go into a log report.
 */
public class LogReportHelper {

    private static final LogReportHelper INSTANCE = new LogReportHelper();

    private final List<String> logPaths = new ArrayList<>();

    public static LogReportHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void addLogPath(String path) {
        if (!logPaths.contains(path)) {
            logPaths.add(path);
        }
    }

    /**
     * The log report of the personal settings. Reports go to a log service this machine does not
     * have, so the dialog lists the folders a report is made of.
     */
    public static void showReportDialog(View anchor) {
        StringBuilder sb = new StringBuilder();
        synchronized (INSTANCE) {
            for (String path : INSTANCE.logPaths) {
                sb.append(path).append('\n');
            }
        }
        CommonDialogHelper.getInstance()
                .setTitle("日志上报")
                .setMsgContent(sb.length() == 0 ? "暂无日志" : sb.toString().trim())
                .setSingleLine(false)
                .showSingleDialog();
    }
}
