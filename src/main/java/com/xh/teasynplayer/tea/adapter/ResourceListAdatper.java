/*
 * Binds task details to rows of a resource list and marks the tasks already placed on the
 * timeline. convert wraps initData so that an exception in one row is logged and does not break
 * binding. initData sets the row number, name and type icon. It then checks isAdded against the
 * markpoint list given through setMarkpointRes. Rows already added are dimmed. Other rows get a
 * click handler that passes the item to the callback and then calls its cancel.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.ResouceListLayout;
import com.xh.teasynplayer_module.R;

import java.util.List;

public class ResourceListAdatper extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    private ResouceListLayout.IResourceListCallback iResourceListCallback;

    private List<MarkpointRes> markpointRes;

    public ResourceListAdatper() {
        super(R.layout.adapter_resouce_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        try {
            initData(helper, item);
        } catch (Exception e) {
            // Only the exception message is logged, under the tag xhhyj, and the row keeps
            // whatever was set before the failure.
            HLog.d("xhhyj", e.getMessage());
        }
    }

    private void initData(BaseViewHolder holder, TaskDetail item) {
        int position = holder.getAdapterPosition();
        TextView tv_index = (TextView) holder.getView(R.id.tv_index);
        ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_add = (TextView) holder.getView(R.id.tv_add);
        LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
        TextView tv_split = (TextView) holder.getView(R.id.tv_split);

        //最后一项不显示分割线
        if (mData != null && position >= mData.size() - 1) {
            tv_split.setVisibility(View.GONE);
        } else {
            tv_split.setVisibility(View.VISIBLE);
        }

        if (item == null || tv_index == null || iv_pic == null || tv_name == null || tv_add == null) {
            return;
        }
        // Numbering starts at one, so position 0 shows "1".
        tv_index.setText((position + 1) + "");
        tv_name.setText(item.getMemo());
        setPic(iv_pic, item);
        //对于已经加入时间轴的
        if (isAdded(item.getTaskId())) {
            holder.itemView.setClickable(false);
            iv_pic.setAlpha(0.5f);
            tv_name.setAlpha(0.5f);
            tv_add.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setClickable(true);
            iv_pic.setAlpha(1f);
            tv_name.setAlpha(1f);
            tv_add.setVisibility(View.GONE);
            // The handler is set on ll_item, not itemView. The callback gets the item first, then
            // cancel is called, and the click is reported through SensorsDataAutoTrackHelper after
            // both.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iResourceListCallback != null) {
                        iResourceListCallback.callback(item);
                        iResourceListCallback.cancel();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    private boolean isAdded(String taskId) {
        boolean result = false;
        // A blank task id, or a missing or empty markpoint list, means not added.
        if (TextUtils.isEmpty(taskId) || markpointRes == null || markpointRes.size() <= 0) {
            return result;
        }
        for (MarkpointRes markpointRes : markpointRes) {
            // Type 3 markpoints carry the task id directly. Every other type is matched only by
            // its first attachment, so a markpoint with attachments [x, a] does not count for task
            // a.
            if (3 == markpointRes.getEventType()) {
                if (taskId.equals(markpointRes.getMaterialTaskId())) {
                    result = true;
                    break;
                }
            } else {
                List<MarkpointRes.MarkAttacthmentRes> markAttacthmentRes = markpointRes.getCwpMarkAttacthmentResList();
                if (markAttacthmentRes == null || markAttacthmentRes.size() <= 0) {
                    continue;
                }
                if (!taskId.equals(markAttacthmentRes.get(0).getMaterialTaskId())) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    //根据数据类型设置不同的图片
    private void setPic(ImageView iv_pic, TaskDetail item) {
        // Types 14, 8 and 11 each get their own drawable, and 2, 27 and 3 share the picture one.
        // Any other type clears the image, so a recycled view does not keep the previous row's
        // icon.
        if (item.getTaskType() == 14) {
            iv_pic.setImageResource(R.drawable.resouce_pdf);
        } else if (item.getTaskType() == 8) {
            iv_pic.setImageResource(R.drawable.resouce_ppt);
        } else if (item.getTaskType() == 11) {
            iv_pic.setImageResource(R.drawable.resouce_word);
        } else if (item.getTaskType() == 2 || item.getTaskType() == 27 || item.getTaskType() == 3) {
            iv_pic.setImageResource(R.drawable.resouce_pic);
        } else {
            iv_pic.setImageDrawable(null);
        }

    }

    public ResouceListLayout.IResourceListCallback getiResourceListCallback() {
        return iResourceListCallback;
    }

    public void setiResourceListCallback(ResouceListLayout.IResourceListCallback iResourceListCallback) {
        this.iResourceListCallback = iResourceListCallback;
    }

    public List<MarkpointRes> getMarkpointRes() {
        return markpointRes;
    }

    /**
     * Stores the list reference as given and starts no rebind. Rows reflect the new list only when
     * they are next bound.
     */
    public void setMarkpointRes(List<MarkpointRes> markpointRes) {
        this.markpointRes = markpointRes;
    }
}
