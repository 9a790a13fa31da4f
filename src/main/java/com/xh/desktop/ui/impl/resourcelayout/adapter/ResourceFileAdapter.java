/*
 * Binds ResourceInfo items into file rows: it picks an icon from the type code, shows the name,
 * and shows either the send label or the preview and record labels depending on isRecord. A click
 * passes the item and a large-image flag to ISendPptTaskListener.sendPPTTask, and a long click
 * passes it to deletePpt. deleteResource removes the first row whose source id matches.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.glide.SmartGlideUtil2;
import com.xh.smartclasstch.R;

/**
 * @ClassName : ResourceFileAdapter
 * @Description : 普通文件
 */
public class ResourceFileAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {

    private ISendPptTaskListener sendPPTTaskListener;
    private boolean isRecord = false;
    public ResourceFileAdapter() {
        super(R.layout.dialog_resource_file_item);
    }


    /**
     * Only rows bound after this call reflect the new value; rows already on screen keep their
     * current label visibility until they are bound again.
     */
    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setSendPPTTaskListener(ISendPptTaskListener sendPPTTaskListener) {
        this.sendPPTTaskListener = sendPPTTaskListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ResourceInfo item) {
        TextView tvResourceName = holder.getView(R.id.tv_resource_name);
        ImageView ivImg = holder.getView(R.id.iv_img);
        ImageView imageView = holder.getView(R.id.image_view);
        TextView tvSend = holder.getView(R.id.tv_send);
        TextView recordTv = holder.getView(R.id.record_tv);
        TextView previewTv = holder.getView(R.id.preview_tv);
        imageView.setVisibility(View.GONE);
        boolean isTrueImg = false;
        if(isRecord){
            previewTv.setVisibility(View.VISIBLE);
            recordTv.setVisibility(View.VISIBLE);
            tvSend.setVisibility(View.GONE);
        }else{
            previewTv.setVisibility(View.GONE);
            recordTv.setVisibility(View.GONE);
            tvSend.setVisibility(View.VISIBLE);
        }
        // Any type code not listed here falls back to the PPT icon.
        if (item.getType() == 5) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        } else if (item.getType() == 3) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_xh_video_icon);
        } else if (item.getType() == 1) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_common_video_icon);
        } else if (item.getType() == 6) {
            ivImg.setImageResource(R.drawable.resource_office_word);
        } else if (item.getType() == 8) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_pdf_icon);
        } else if (item.getType() == 2) {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_voice_icon);
        } else if (item.getType() == 7) {
            // Only type 7 checks the downloaded file path with isLargeImage; every other type
            // passes false to sendPPTTask. The row still shows the generic image icon.
            isTrueImg = SmartGlideUtil2.INSTANCE.isLargeImage(item.getDownloadFilePath());
            ivImg.setImageResource(R.mipmap.teacher_rescenter_image_icon);
        } else {
            ivImg.setImageResource(R.mipmap.teacher_rescenter_ppt_icon);
        }

        tvResourceName.setText(item.getName());

        boolean finalIsTrueImg = isTrueImg;
        holder.itemView.setOnClickListener(v -> {
            if (sendPPTTaskListener != null) {
                sendPPTTaskListener.sendPPTTask(item, finalIsTrueImg);
            }
        });

        // The long click is consumed even when no listener is set.
        holder.itemView.setOnLongClickListener(v -> {
            if (sendPPTTaskListener != null) {
                sendPPTTaskListener.deletePpt(item);
            }
            return true;
        });
    }

    public void deleteResource(ResourceInfo resourceInfo) {
        // A result of -1 means no row has this source id, and the call does nothing.
        int adapterPosition = getAdapterByResourceId(resourceInfo.getSourceId());
        if (adapterPosition < 0) {
            return;
        }
        remove(adapterPosition);
    }

    public int getAdapterByResourceId(String id) {
        // This is a linear scan that returns the first match. id must not be null because equals
        // is called on it; an item whose source id is null never matches.
        for (int i = 0; i < getItemCount(); i++) {
            if (id.equals(getItem(i).getSourceId())) {
                return i;
            }
        }
        return -1;
    }


    public interface ISendPptTaskListener {
        void sendPPTTask(ResourceInfo resourceInfo, boolean isTrueImg);

        void deletePpt(ResourceInfo resourceInfo);
    }
}
