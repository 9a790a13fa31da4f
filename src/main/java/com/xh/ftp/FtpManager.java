// Stand-in for the file server the teacher's tablet runs for the students' tablets (device networking, not available here): there is no server to start.
package com.xh.ftp;

public class FtpManager {

    private static final FtpManager INSTANCE = new FtpManager();

    public static FtpManager getInstance() {
        return INSTANCE;
    }

    private FtpManager() {
    }

    public void restartFtp() {
    }
}
