// Stand-in base for the student module's sync screens (not in this build): it shows what the teacher synced plainly.
package com.xh.desk;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.BaseActivity;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The plain screen a student-side desktop opens by its name for what the presenting teacher syncs
 * (see SynEnterManager): the task's name ("taskMemo" of the "bundle" extra, else the stored task's,
 * by its "taskId") and the synced file ("url", "path" or "AudioPath"). A BaseActivity, so that the
 * desktops close it when the sync ends (SyncPageControlHelper).
 */
public abstract class SyncScreenActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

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
        Bundle bundle = getIntent().getBundleExtra("bundle");
        bundle = bundle == null ? new Bundle() : bundle;
        String taskId = bundle.getString("taskId");
        TaskDetail task = TextUtils.isEmpty(taskId) ? null : TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        String memo = bundle.getString("taskMemo");
        if (TextUtils.isEmpty(memo) && task != null) {
            memo = task.getMemo();
        }
        ((TextView) findViewById(R.id.module_screen_title)).setText(memo);
        ((TextView) findViewById(R.id.module_screen_msg)).setText(bundle.getString("url", bundle.getString("path", bundle.getString("AudioPath"))));
    }
}
