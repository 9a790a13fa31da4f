/*
 * Shows each ResourceInfo with its name and the PPT icon, and chooses the row's buttons by the
 * isRecord flag. convert reads the flag on each bind, so a setRecord change shows only on rows
 * bound after it. Button taps go to the ISendPptTaskListener, if one is set.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ResourceInfo;
import com.xh.smartclasstch.R;

/**
 * Downloaded PPT resources: each row records a lesson with the PPT or previews it; in send mode
 * (setRecord(false)) the row sends it instead.
 */
public class ResourcePptFileAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {

    public interface ISendPptTaskListener {
        void sendPPTTask(ResourceInfo resourceInfo);

        void previewPPt(ResourceInfo resourceInfo);
    }

    private ISendPptTaskListener mListener;
    private boolean isRecord;

    public ResourcePptFileAdapter() {
        super(R.layout.dialog_resource_file_item);
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setSendPPTTaskListener(ISendPptTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ResourceInfo item) {
        // With this adapter's BaseViewHolder, true makes a view visible and false removes it.
        // Record mode shows record and preview and hides send; send mode shows only send.
        // image_view is always hidden.
        holder.setText(R.id.tv_resource_name, item.getName())
                .setImageResource(R.id.iv_img, R.mipmap.teacher_rescenter_ppt_icon)
                .setGone(R.id.image_view, false)
                .setGone(R.id.record_tv, isRecord)
                .setGone(R.id.preview_tv, isRecord)
                .setGone(R.id.tv_send, !isRecord);
        // Record and send share this handler, so both call sendPPTTask. Taps before a listener is
        // set do nothing.
        View.OnClickListener send = v -> {
            if (mListener != null) {
                mListener.sendPPTTask(item);
            }
        };
        holder.getView(R.id.record_tv).setOnClickListener(send);
        holder.getView(R.id.tv_send).setOnClickListener(send);
        holder.getView(R.id.preview_tv).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.previewPPt(item);
            }
        });
    }
}
