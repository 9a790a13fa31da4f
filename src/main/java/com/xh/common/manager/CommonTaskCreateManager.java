package com.xh.common.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.smartclasstch.R;

/**
 * Creates the question tasks of the tool menu (choice, completion, short answer, scrawl), the
 * sign task and the homework made from a prepared document. A question is set up in a small
 * dialog (name; options or blanks) and created on the given desktop.
 */
public class CommonTaskCreateManager {

    private static final int TYPE_CHOICE = 5;
    private static final int TYPE_COMPLETION = 6;
    private static final int TYPE_SIMPLE_TOPIC = 7;
    private static final int TYPE_SCRAWL = 12;
    private static final int TYPE_SIGN = 13;
    private static final int TYPE_DOC_HOMEWORK = 28;
    /** Sign during class (a roll call), not the one that starts or ends the class. */
    private static final int SIGN_IN_CLASS = 2;

    /** Request of a question task. */
    public static class QuestionReqBean {
        private final String classroomId;
        private final String desktopId;
        private final int userId;
        private final String memo;
        /** Options of a choice question, blanks of a completion question, else 0. */
        private final int count;
        private final boolean multiple;

        QuestionReqBean(String desktopId, String memo, int count, boolean multiple) {
            ClassRoomConfig config = ClassRoomConfig.getInstance();
            this.classroomId = config.getClassRoomId();
            this.desktopId = desktopId;
            this.userId = config.getUserId();
            this.memo = memo;
            this.count = count;
            this.multiple = multiple;
        }
    }

    /**
     * Request of a homework made from a document task: document homework (28) turns the task
     * itself (taskId) into homework, cloud homework (18) is a new task related to it.
     */
    public static class CloudBeanReqBean {
        private final String classroomId;
        private final String desktopId;
        private final int userId;
        private final String fileName;
        private final String sourceId;
        private final String taskId;
        private final String parentTaskId;
        private final int isRelated;

        CloudBeanReqBean(int type, TaskDetail source) {
            ClassRoomConfig config = ClassRoomConfig.getInstance();
            this.classroomId = config.getClassRoomId();
            this.desktopId = source.getDesktopId();
            this.userId = config.getUserId();
            this.fileName = source.getMemo();
            this.sourceId = source.getSourceId();
            boolean itself = type == TYPE_DOC_HOMEWORK;
            this.taskId = itself ? source.getTaskId() : null;
            this.parentTaskId = itself ? null : source.getTaskId();
            this.isRelated = itself ? 0 : (int) source.getTaskType();
        }
    }

    private static final CommonTaskCreateManager INSTANCE = new CommonTaskCreateManager();

    public static CommonTaskCreateManager getInstance() {
        return INSTANCE;
    }

    private CommonTaskCreateManager() {
    }

    /**
     * @param desktopId        the desktop the task goes on
     * @param showCount        ask for the options / blanks
     * @param reLoadPPTUrlFlag the task is made over a PPT page (kept with the request)
     */
    public void showCreateChoiceDialog(String desktopId, boolean showCount, boolean reLoadPPTUrlFlag) {
        show(TYPE_CHOICE, R.string.common_task_create_manager_choice, R.string.common_task_create_manager_options,
                desktopId, 2, 8, true);
    }

    public void showCreateCompletionDialog(String desktopId, boolean showCount, boolean reLoadPPTUrlFlag) {
        show(TYPE_COMPLETION, R.string.common_task_create_manager_completion, R.string.common_task_create_manager_blanks,
                desktopId, 1, 20, false);
    }

    public void showCreateSimpleTopicDialog(String desktopId, boolean showCount, boolean reLoadPPTUrlFlag) {
        show(TYPE_SIMPLE_TOPIC, R.string.common_task_create_manager_simple, 0, desktopId, 0, 0, false);
    }

    public void showScrawlTopicDialog(String desktopId, boolean showCount, boolean reLoadPPTUrlFlag) {
        show(TYPE_SCRAWL, R.string.common_task_create_manager_scrawl, 0, desktopId, 0, 0, false);
    }

    /** A roll call on the class desktop, without sending anything to the students first. */
    public void showCreateSignTask() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        CreateSignTaskRequestBean bean = new CreateSignTaskRequestBean();
        bean.setClassroomId(config.getClassRoomId());
        bean.setDesktopId(config.getBeginClassRoomDeskTopId());
        bean.setUserId(config.getUserId());
        bean.setTaskType(TYPE_SIGN);
        bean.setSignType(SIGN_IN_CLASS);
        CommonDialogHelper.getInstance().showProgress(false);
        CreateTaskHelper.getInstance().createTaskNotSendTo(TYPE_SIGN, bean, listener());
    }

    /**
     * Cloud homework (18) and document homework (28) from the prepared document task taskId. From
     * the tool menu (no task) the document is first picked in the resource library.
     */
    public void createCloudBeanTask(int type, String taskId, boolean showProgress, boolean fromMenu) {
        TaskDetail source = TextUtils.isEmpty(taskId) ? null : TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (source == null) {
            ToastUtils.showShort("请在资源库中选择课件后创建");
            return;
        }
        if (showProgress) {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        CreateTaskHelper.getInstance().createTask(type, new CloudBeanReqBean(type, source), listener());
    }

    private void show(int type, int title, int countLabel, String desktopId, int min, int max, boolean withMultiple) {
        Activity top = ContextMessage.getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog(top);
        dialog.setContentView(R.layout.common_task_create_manager_dialog);
        ((TextView) dialog.findViewById(R.id.task_create_title)).setText(title);
        EditText etName = dialog.findViewById(R.id.task_create_name);
        EditText etCount = dialog.findViewById(R.id.task_create_count);
        CheckBox cbMultiple = dialog.findViewById(R.id.task_create_multiple);
        if (countLabel == 0) {
            dialog.findViewById(R.id.task_create_count_row).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.task_create_count_label)).setText(countLabel);
            etCount.setText(String.valueOf(type == TYPE_CHOICE ? 4 : 1));
        }
        cbMultiple.setVisibility(withMultiple ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.task_create_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.task_create_sure).setOnClickListener(v -> {
            int count = 0;
            if (countLabel != 0) {
                String text = etCount.getText().toString().trim();
                try {
                    count = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    count = Integer.MAX_VALUE;
                }
                if (count < min || count > max) {
                    ToastUtils.showShort(top.getString(countLabel));
                    return;
                }
            }
            String memo = etName.getText().toString().trim();
            if (TextUtils.isEmpty(memo)) {
                memo = top.getString(title);
            }
            dialog.dismiss();
            CommonDialogHelper.getInstance().showProgress(false);
            CreateTaskHelper.getInstance().createTask(type, new QuestionReqBean(desktopId, memo, count,
                    withMultiple && cbMultiple.isChecked()), listener());
        });
        dialog.show();
    }

    private static CreateTaskHelper.ICreateTaskCallBackListener listener() {
        return new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(msg);
            }
        };
    }
}
