package com.xh.common.service;

import java.io.File;

/**
 * Folders where audio and PPT logs are recorded.
 */
public class LogRecordService {

    private static String sAudioDir;
    private static String sPptDir;

    public static void setAudioDir(String dir) {
        new File(dir).mkdirs();
        sAudioDir = dir;
    }

    public static void setPptDir(String dir) {
        new File(dir).mkdirs();
        sPptDir = dir;
    }
}
