/*
 * Shows each student's name and either the finished text or the viewed time from getViewedTime,
 * taken as milliseconds.
 */
package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.responsebean.CwpViewedChildListResponseBean;
import com.xh.smartclasstch.R;

import java.util.Locale;

/**
 * How long each student watched a courseware video (mm:ss), or that they watched it all.
 */
public class CwpTimeListAdapter extends BaseQuickAdapter<CwpViewedChildListResponseBean, BaseViewHolder> {

    public CwpTimeListAdapter() {
        super(R.layout.cwp_time_list_adapter_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CwpViewedChildListResponseBean item) {
        helper.setText(R.id.cwp_time_name, item.getUserName());
        if (item.isFinished()) {
            helper.setText(R.id.cwp_time_value, mContext.getString(R.string.cwp_time_list_adapter_finished));
        } else {
            // Fractions of a second are dropped and minutes are not capped: 125500 ms gives 125 s,
            // shown as 02:05, and 3600 s shows as 60:00.
            long seconds = item.getViewedTime() / 1000;
            helper.setText(R.id.cwp_time_value, String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        }
    }
}
