// Stand-in for the device file check module (checks the platform's file store and offers clean-up): this machine has no platform file store, so there is nothing to check.
package com.xh.filecheck;

import android.app.Activity;

import com.xh.common.dialog.CommonDialogHelper;

public class FileCheckManager {

    private static final FileCheckManager INSTANCE = new FileCheckManager();

    public static FileCheckManager getInstance() {
        return INSTANCE;
    }

    private FileCheckManager() {
    }

    public void init(String basePath) {
    }

    public void clearAll() {
    }

    /** The check result: with no platform file store there is nothing to clean. */
    public void showDialog(Activity activity) {
        CommonDialogHelper.getInstance()
                .setTitle("文件检查")
                .setMsgContent("没有需要清理的文件")
                .showSingleDialog();
    }
}
