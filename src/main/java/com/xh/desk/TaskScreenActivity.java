// Stand-in base for the task screens of modules that are not in this build: it shows the opened task's name and content plainly.
package com.xh.desk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.util.GsonUtil;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.http.XHMicroServer;

import frame.activity.FrameActivity;

/**
 * The plain screen of a desktop task that a module opens by its screen's name (see
 * TaskActLaunchHelper): the task's name ("taskMemo" extra, else the stored task's) and its content
 * (a picture task's pictures), read from the local task store by the "taskId" extra.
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
        TextView msg = findViewById(R.id.module_screen_msg);
        msg.setText(task == null ? getString(R.string.task_screen_no_task) : task.getContent());
        JsonObject content = task == null ? null : GsonUtil.fromJson(JsonObject.class, task.getContent());
        if (content != null && content.has("imageList")) {
            // a picture task shows its pictures
            msg.setVisibility(View.GONE);
            String server = XHMicroServer.getInstance().getActualIp("");
            for (JsonElement picture : content.getAsJsonArray("imageList")) {
                String url = picture.getAsJsonObject().get("imageUrl").getAsString();
                ImageView image = new ImageView(this);
                ((ViewGroup) msg.getParent()).addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                SmartGlideUtil.getInstance().loadImageList(url.startsWith("/") ? server + url : url, image);
            }
        }
    }
}
