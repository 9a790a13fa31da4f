/*
 * Lets the teacher type a text and turns it into a task of type 1 through CreateTaskHelper. The
 * confirm click trims the text and refuses empty input with a toast. It then shows the shared
 * progress dialog and sends a request built from the current classroom, desktop and user in
 * ClassRoomConfig. On success the progress is hidden, the box cleared and the dialog closed. On
 * failure only the progress is hidden and the message shown, so the typed text stays for another
 * try.
 */
package com.xh.tea.word;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

/**
 * Creates a text (prompt) task (type 1) on the desktop shown: the teacher types the text.
 */
public class CreateWordDialogFragment extends BaseDialogFragment {

    /** Request of a text task. */
    public static class CreateWordReqBean {
        private final String classroomId;
        private final String desktopId;
        private final int userId;
        private final String content;

        /**
         * The config is read when the request is built, so desktopId is the desktop on the pager
         * at the moment of the confirm click, not when the dialog opened.
         */
        CreateWordReqBean(String content) {
            ClassRoomConfig config = ClassRoomConfig.getInstance();
            this.classroomId = config.getClassRoomId();
            this.desktopId = config.getDesktopIdByViewPagerPosition();
            this.userId = config.getUserId();
            this.content = content;
        }
    }

    private static final int TYPE_WORD = 1;

    @Override
    protected int getRootViewLayout() {
        return R.layout.create_word_dialog_fragment;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        EditText content = generateFindViewById(R.id.create_word_content);
        // dismissAllowingStateLoss closes the dialog even after the host's state has been saved,
        // where a plain dismiss would throw.
        generateFindViewById(R.id.create_word_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        generateFindViewById(R.id.create_word_sure).setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty.
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort("请输入内容");
                return;
            }
            CommonDialogHelper.getInstance().showProgress(false);
            CreateTaskHelper.getInstance().createTask(TYPE_WORD, new CreateWordReqBean(text), new CreateTaskHelper.ICreateTaskCallBackListener() {
                @Override
                public void createTaskSuccess(TaskDetail taskDetail) {
                    CommonDialogHelper.getInstance().hideProgress();
                    content.setText("");
                    dismissAllowingStateLoss();
                }

                @Override
                public void createTaskFailed(int code, String msg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort(msg);
                }
            });
        });
    }
}
