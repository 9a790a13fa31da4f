/*
 * Binds each file search result to a row layout, filling three text views from the result item.
 */
package com.xh.business_module.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.comm.utils.TimeUtil;
import com.xh.smartclasstch.R;

import java.util.Date;

/**
 * Rows of the file search: the task's name, its classroom and when it was made.
 */
public class SearchTaskAdapter extends BaseQuickAdapter<SearchTaskResponse.Data.PageDTO, BaseViewHolder> {

    public SearchTaskAdapter() {
        super(R.layout.search_task_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTaskResponse.Data.PageDTO item) {
        // The memo, when set, is shown in place of the content.
        String name = TextUtils.isEmpty(item.getMemo()) ? item.getContent() : item.getMemo();
        helper.setText(R.id.search_task_adapter_name, name);
        // An empty classroom name leaves the field blank instead of showing empty brackets; a name
        // X shows as 《X》.
        helper.setText(R.id.search_task_adapter_classroom,
                TextUtils.isEmpty(item.getClassroomName()) ? "" : "《" + item.getClassroomName() + "》");
        // Date(long) reads createTime as epoch milliseconds, which is then formatted from year to
        // minute.
        helper.setText(R.id.search_task_adapter_time, TimeUtil.getYear2MinuteFromDate(new Date(item.getCreateTime())));
    }
}
