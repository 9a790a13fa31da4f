package com.xh.comm.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;
import com.xh.stu.weiget.PermissionOpenTimeDialog;

/**
 * The sending-settings dialogs of courseware and homework tasks: auto pass (or answers shown),
 * time limit, a later send time and, for document homework, a deadline. Times are entered in
 * minutes from now and handed back as points in time (0: none / at once).
 */
public class DialogUnifiedManager {

    /** Settings of any task, set after it was prepared. */
    public interface AllTaskSetSendTimeObserver {
        void onResult(int taskType, boolean isAutoPass, long expectSendDate, int maxTime, long deadline);
    }

    /** Settings of a courseware task being sent. */
    public interface PublishCloudBeanObserver {
        void onResult(boolean isAutoPass, int timeLimit, long expectedSendDate);
    }

    /** Settings of a document homework being sent. */
    public interface SendDocumentHomeworkObserver {
        void onResult(boolean isEnabledAutoPass, long expectSendDate, int timeLimit, long deadline);
    }

    private static final DialogUnifiedManager INSTANCE = new DialogUnifiedManager();
    private static final long MINUTE = 60 * 1000L;

    /** The dialog shown now (null when none). */
    private BaseDialog mShowing;

    public static DialogUnifiedManager getInstance() {
        return INSTANCE;
    }

    private DialogUnifiedManager() {
    }

    public void showAllTaskSetSendTimeDialog(boolean isAutoPass, int maxTime, long expectedSendDate, long deadline, int taskType,
                                             AllTaskSetSendTimeObserver observer) {
        boolean homework = taskType == 28 || taskType == 29;
        show(R.string.dialog_unified_manager_set_time, homework ? R.string.dialog_unified_manager_show_answer
                : R.string.dialog_unified_manager_auto_pass, isAutoPass, maxTime, expectedSendDate, homework, deadline,
                (autoPass, limit, sendDate, dl) -> observer.onResult(taskType, autoPass, sendDate, limit, dl));
    }

    /**
     * @param isClosePublishCountdown start with "auto pass" ticked
     * @param isTeacherAutoAnswer     the teacher answers for the students (no time limit asked)
     */
    public void showPublishCloudBeanDialog(boolean isClosePublishCountdown, int maxTime, long expectedSendDate,
                                           boolean isTeacherAutoAnswer, PublishCloudBeanObserver observer) {
        show(R.string.dialog_unified_manager_publish, R.string.dialog_unified_manager_auto_pass, isClosePublishCountdown,
                isTeacherAutoAnswer ? 0 : maxTime, expectedSendDate, false, 0,
                (autoPass, limit, sendDate, dl) -> observer.onResult(autoPass, limit, sendDate));
    }

    public void showSendDocumentHomeworkDialog(boolean enabledShowAnswer, int timeLimitMinute, long expectedSendDate, long deadline,
                                               boolean isTeacherAutoAnswer, SendDocumentHomeworkObserver observer) {
        show(R.string.dialog_unified_manager_publish, R.string.dialog_unified_manager_show_answer, enabledShowAnswer,
                timeLimitMinute, expectedSendDate, true, deadline,
                (autoPass, limit, sendDate, dl) -> observer.onResult(autoPass, sendDate, limit, dl));
    }

    private interface Result {
        void onResult(boolean autoPass, int timeLimit, long sendDate, long deadline);
    }

    private void show(int title, int checkText, boolean checked, int timeLimit, long sendDate, boolean withDeadline,
                      long deadline, Result result) {
        Activity top = ContextMessage.getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog(top);
        mShowing = dialog;
        dialog.setContentView(R.layout.dialog_unified_manager_send_time);
        ((TextView) dialog.findViewById(R.id.send_time_title)).setText(title);
        CheckBox cbAutoPass = dialog.findViewById(R.id.send_time_auto_pass);
        cbAutoPass.setText(checkText);
        cbAutoPass.setChecked(checked);
        EditText etLimit = dialog.findViewById(R.id.send_time_limit);
        EditText etDelay = dialog.findViewById(R.id.send_time_delay);
        EditText etDeadline = dialog.findViewById(R.id.send_time_deadline);
        long now = System.currentTimeMillis();
        etLimit.setText(String.valueOf(Math.max(timeLimit, 0)));
        etDelay.setText(String.valueOf(sendDate > now ? (sendDate - now) / MINUTE : 0));
        etDeadline.setText(String.valueOf(deadline > now ? (deadline - now) / MINUTE : 0));
        dialog.findViewById(R.id.send_time_deadline_row).setVisibility(withDeadline ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.send_time_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.send_time_sure).setOnClickListener(v -> {
            long at = System.currentTimeMillis();
            int delay = number(etDelay);
            int dl = number(etDeadline);
            dialog.dismiss();
            result.onResult(cbAutoPass.isChecked(), number(etLimit), delay > 0 ? at + delay * MINUTE : 0,
                    withDeadline && dl > 0 ? at + dl * MINUTE : 0);
        });
        dialog.show();
    }

    private static int number(EditText editText) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    /**
     * Closes the settings dialog shown now (a desktop that closes takes its dialog along).
     */
    /**
     * How long the students' photo taking stays open (PermissionOpenTimeDialog), over the top page.
     */
    public void showPermissionTimeDialog(PermissionOpenTimeDialog.PublishCloudBeanObserver observer) {
        Activity top = ContextMessage.getTopActivity();
        if (top != null && !top.isFinishing()) {
            new PermissionOpenTimeDialog(top, observer).show();
        }
    }

    public void clearAll() {
        if (mShowing != null && mShowing.isShowing()) {
            mShowing.dismiss();
        }
        mShowing = null;
    }

    /**
     * Closes the "new task" reminder shown on this screen, if any.
     */
    public static void disMissRemindNewTaskDialog(Activity activity) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            Fragment f = ((FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag("RemindNewTaskDialog");
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }
}
