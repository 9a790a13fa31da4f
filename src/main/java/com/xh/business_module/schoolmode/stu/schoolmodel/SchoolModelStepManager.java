package com.xh.business_module.schoolmode.stu.schoolmodel;

import android.app.Activity;
import android.app.AlertDialog;

import com.xh.common.util.ContextMessage;

/**
 * Progress dialog of a switch between school mode and the normal server on a student-side
 * desktop: step 1 leaves the old connection, 2 connects the new one, 3 restarts the class.
 */
public class SchoolModelStepManager {

    private static final SchoolModelStepManager INSTANCE = new SchoolModelStepManager();

    public static SchoolModelStepManager getInstance() {
        return INSTANCE;
    }

    private AlertDialog mDialog;

    private SchoolModelStepManager() {
    }

    /**
     * @param toSchool true when switching into school mode
     */
    public void showStepDialog(boolean toSchool, int step) {
        String target = toSchool ? "校内模式" : "校外模式";
        String text;
        if (step == 1) {
            text = "正在切换到" + target + "（1/3）：断开当前连接";
        } else if (step == 2) {
            text = "正在切换到" + target + "（2/3）：建立新的连接";
        } else {
            text = "正在切换到" + target + "（3/3）：重启课堂";
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(text);
            return;
        }
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).create();
        mDialog.show();
    }

    public void hideStepDialog(boolean toSchool) {
        clearAll();
    }

    public void clearAll() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
