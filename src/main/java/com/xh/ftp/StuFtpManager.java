package com.xh.ftp;

/**
 * Hook of the student-side file service (files the teacher tablet pushes to a class device). The file service itself belongs to the device platform, which this program does not include.
 */
public class StuFtpManager {

    private static final StuFtpManager INSTANCE = new StuFtpManager();

    public static StuFtpManager getInstance() {
        return INSTANCE;
    }

    private StuFtpManager() {
    }

    /**
     * A desktop joins the class: nothing to start here.
     */
    public void init() {
    }

    /**
     * The desktop leaves the class: nothing to stop.
     */
    public void clearAll() {
    }
}
