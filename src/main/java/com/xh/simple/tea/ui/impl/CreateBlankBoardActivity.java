/*
 * Reads a name from the edit box and, on create, asks CreateTaskHelper for a whiteboard task built
 * from the current classroom settings, with a progress dialog over the request. Success closes the
 * screen; failure hides the progress, shows the message and leaves the screen open for another
 * try.
 */
package com.xh.simple.tea.ui.impl;

import android.text.TextUtils;
import android.widget.EditText;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

/**
 * Creates a blank whiteboard task (type 3) on the desktop shown. Opened with "paperReviewTaskId",
 * the board becomes that paper review's answer.
 */
public class CreateBlankBoardActivity extends FrameActivity {

    private static final int TYPE_WHITE_BOARD = 3;

    /** Request of a whiteboard task. */
    public static class BlankBoardReqBean {
        private final String classroomId;
        private final String desktopId;
        private final int userId;
        private final String memo;
        private final String parentTaskId;

        /**
         * All ids are read from ClassRoomConfig when the request is built, so the desktop is the
         * one at the current view pager position at the moment create is tapped.
         */
        BlankBoardReqBean(String memo, String parentTaskId) {
            ClassRoomConfig config = ClassRoomConfig.getInstance();
            this.classroomId = config.getClassRoomId();
            this.desktopId = config.getDesktopIdByViewPagerPosition();
            this.userId = config.getUserId();
            this.memo = memo;
            this.parentTaskId = parentTaskId;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.create_blank_board_activity;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void initView() {
        EditText name = findViewById(R.id.blank_board_name);
        // Null when the extra is absent; the request then carries no parent task.
        String paperReviewTaskId = getIntent().getStringExtra("paperReviewTaskId");
        findViewById(R.id.blank_board_back).setOnClickListener(v -> finish());
        findViewById(R.id.blank_board_create).setOnClickListener(v -> {
            String memo = name.getText().toString().trim();
            // A blank or whitespace-only name (trimmed first) is replaced by the title string.
            if (TextUtils.isEmpty(memo)) {
                memo = getString(R.string.create_blank_board_activity_title);
            }
            CommonDialogHelper.getInstance().showProgress(false);
            CreateTaskHelper.getInstance().createTask(TYPE_WHITE_BOARD, new BlankBoardReqBean(memo, paperReviewTaskId),
                    new CreateTaskHelper.ICreateTaskCallBackListener() {
                        @Override
                        public void createTaskSuccess(TaskDetail taskDetail) {
                            // Both callbacks hide the progress dialog shown before the request.
                            CommonDialogHelper.getInstance().hideProgress();
                            finish();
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
