/*
 * Fills this frame with a RecyclerView that has a vertical linear layout and a single
 * ResourceListAdatper. setData passes the adapter the dots and then the task list, and the adapter
 * uses the dots to decide which materials appear greyed out.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.adapter.ResourceListAdatper;

import java.util.List;

/**
 * List of the prepared materials to attach to a dot; materials already on a dot are greyed out.
 */
public class ResouceListLayout extends FrameLayout {

    public interface IResourceListCallback {
        void callback(TaskDetail taskDetail);

        void cancel();
    }

    private final ResourceListAdatper mAdapter = new ResourceListAdatper();

    public ResouceListLayout(Context context) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The dots are passed before the tasks, so the adapter has the current dots when it takes the
     * new list.
     */
    public void setData(List<TaskDetail> tasks, List<MarkpointRes> markpointRes) {
        mAdapter.setMarkpointRes(markpointRes);
        mAdapter.setNewData(tasks);
    }
}
