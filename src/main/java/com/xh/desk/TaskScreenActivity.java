// Stand-in base for the task screens of modules that are not in this build: it shows the opened task's name and content plainly.
package com.xh.desk;

import android.text.TextUtils;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.smartclasstch.R;

import frame.activity.FrameActivity;

/**
 * The plain screen of a desktop task that a module opens by its screen's name (see
 * TaskActLaunchHelper): the task's name ("taskMemo" extra, else the stored task's) and its content,
 * read from the local task store by the "taskId" extra.
 */
public abstract class TaskScreenActivity extends FrameActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.module_screen_activity;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void initView() {
        findViewById(R.id.module_screen_back).setOnClickListener(v -> finish());
        String taskId = getIntent().getStringExtra("taskId");
        TaskDetail task = TextUtils.isEmpty(taskId) ? null : TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        String memo = getIntent().getStringExtra("taskMemo");
        if (TextUtils.isEmpty(memo) && task != null) {
            memo = task.getMemo();
        }
        ((TextView) findViewById(R.id.module_screen_title)).setText(memo);
        ((TextView) findViewById(R.id.module_screen_msg)).setText(task == null ? getString(R.string.task_screen_no_task) : task.getContent());
    }
}
