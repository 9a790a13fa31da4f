package com.xh.business_module.log;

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
}
