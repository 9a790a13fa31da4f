/*
 * Renders a sectioned list of GroupBean rows using eight view types: a title type and a content
 * type each for classes, self-built groups, preset groups and study groups. The highlighted
 * content row is tracked by its adapter position in defaultSelect. Tapping a different content row
 * reports it through ISelfBuiltGroupListener.selectItem, moves the highlight and redraws the whole
 * list. The same listener hears when the add icon on the self-built title is tapped and when the
 * already selected self-built row is long-pressed. Other methods find rows by group id to update a
 * count or a name, remove a row, or move the selection.
 */
package com.xh.smartclasstch.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.commbean.GroupBean;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.smartclasstch.R;

import java.util.List;

/**
 * ----------------------
 * 班级管理menu的列表adapter
 * ----------------------
 */

public class ObjectManagerClassRoomAdapter extends BaseMultiItemQuickAdapter<GroupBean, BaseViewHolder> {

    /**
     * Values 0 to 7 are the view types. All four title types share
     * teacher_manager_menushow_layout, and all four content types share
     * teacher_manager_item_layout.
     */
    public static final int MODE_CLASS_TITLE_ITEM = 0;//班级 标题
    public static final int MODE_BUILD_GROUP_TITLE_ITEM = 1;//自建分组 标题
    public static final int MODE_CLASS_CONTENT_ITEM = 2;//班级 content
    public static final int MODE_BUILD_GROUP_CONTENT_ITEM = 3;//自建分组 content
    public static final int MODE_PRESET_GROUP_TITLE_ITEM = 4;//预设分组 标题
    public static final int MODE_PRESET_GROUP_CONTENT_ITEM = 5;//预设分组 content
    public static final int MODE_STUDY_TITLE_ITEM = 6;//研修分组 标题
    public static final int MODE_STUDY_CONTENT_ITEM = 7;//研修分组 content

    /**
     * The adapter position of the highlighted row, not a group id. It starts at 0 and only changes
     * through a click, setDefaultSelect or newGroupSetSelect.
     */
    private int defaultSelect = 0;
    private ISelfBuiltGroupListener selfBuiltGroupListener = null;

    public ObjectManagerClassRoomAdapter(List<GroupBean> data) {
        super(data);
        addItemType(MODE_CLASS_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_BUILD_GROUP_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_CLASS_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_BUILD_GROUP_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_PRESET_GROUP_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_STUDY_TITLE_ITEM, R.layout.teacher_manager_menushow_layout);
        addItemType(MODE_PRESET_GROUP_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
        addItemType(MODE_STUDY_CONTENT_ITEM, R.layout.teacher_manager_item_layout);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupBean item) {
        int classBuilder = helper.getItemViewType();
        // Stores the current adapter position on the bean at every bind, so the stored value is as
        // fresh as the row's last bind.
        item.setAdapterPosition(helper.getAdapterPosition());
        switch (classBuilder) {
            case MODE_CLASS_TITLE_ITEM:
                Drawable classDrawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.teacher_class_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText(item.getClassbuildName());
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(classDrawable, null, null, null);
                // Each title type sets the add icon's visibility itself because they share one
                // layout; only the self-built title shows the icon.
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
                break;
            case MODE_BUILD_GROUP_TITLE_ITEM:
                Drawable drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.teacher_buildgroup_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText("  自建分组");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.VISIBLE);
                ((ImageView) helper.getView(R.id.ivAddBuildClassRoom)).setImageDrawable(OneDrawableUnits
                        .getInstance().createDrawable(R.mipmap.teacher_buildclass_add_icon));
                helper.getView(R.id.ivAddBuildClassRoom).setOnClickListener(v -> {
                    if (selfBuiltGroupListener != null) {
                        selfBuiltGroupListener.addGroup();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            case MODE_PRESET_GROUP_TITLE_ITEM:
                Drawable presetDrawable = helper.itemView.getContext().getResources().getDrawable(R.drawable.preset_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText(" 预设班(不可编辑)");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(presetDrawable, null, null, null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
                break;
            case MODE_STUDY_TITLE_ITEM:
                Drawable studyDrawable = helper.itemView.getContext().getResources().getDrawable(R.drawable.preset_icon);
                ((TextView) helper.getView(R.id.tvMenuName)).setText(" 研修班(不可编辑)");
                ((TextView) helper.getView(R.id.tvMenuName)).setCompoundDrawablesWithIntrinsicBounds(studyDrawable, null, null, null);
                helper.getView(R.id.ivAddBuildClassRoom).setVisibility(View.GONE);
                break;
            case MODE_CLASS_CONTENT_ITEM:
            case MODE_BUILD_GROUP_CONTENT_ITEM:
            case MODE_PRESET_GROUP_CONTENT_ITEM:
            case MODE_STUDY_CONTENT_ITEM:
                // The highlight is decided only at bind time by comparing with defaultSelect, so
                // moving it needs both the old and the new row rebound, which the click handler
                // gets through notifyDataSetChanged.
                if (defaultSelect == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tvNameInfo, helper.itemView.getResources().getColor(R.color.color_ffffff));
                    helper.setTextColor(R.id.tvShowNumber, helper.itemView.getResources().getColor(R.color.color_ffffff));
                    helper.getView(R.id.rlItemInfoLayout).setBackground(helper.itemView.getContext().getDrawable(R.drawable.teacher_manager_pressd_icon));
                } else {
                    helper.setTextColor(R.id.tvNameInfo, helper.itemView.getResources().getColor(R.color.objectmanager_default_color));
                    helper.setTextColor(R.id.tvShowNumber, helper.itemView.getResources().getColor(R.color.objectmanager_default_color));
                    helper.getView(R.id.rlItemInfoLayout).setBackground(helper.itemView.getContext().getDrawable(R.drawable.teacher_manager_default_icon));
                }

                ((TextView) helper.getView(R.id.tvNameInfo)).setText(item.getClassbuildName());
                ((TextView) helper.getView(R.id.tvShowNumber)).setText(item.getClassbuildStuCount() + "人");

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click caught as too quick is still tracked for analytics but changes
                        // nothing.
                        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Tapping the row that is already selected does nothing. Otherwise the
                        // listener receives the new position before defaultSelect is updated.
                        if (defaultSelect != helper.getAdapterPosition()) {
                            if (selfBuiltGroupListener != null) {
                                selfBuiltGroupListener.selectItem(helper.getAdapterPosition(), item.getGroupId(), item);
                            }
                            defaultSelect = helper.getAdapterPosition();
                            notifyDataSetChanged();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Only self-built group rows get a long-press handler; the other content types set
                // theirs to null.
                if (classBuilder == MODE_BUILD_GROUP_CONTENT_ITEM) {//只有自建分组更改名称
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press acts only on the row that is already selected. It
                            // returns true either way, which consumes the event so no click
                            // follows it.
                            if (defaultSelect == helper.getAdapterPosition()) {
                                if (selfBuiltGroupListener != null) {
                                    selfBuiltGroupListener.updateGroupName(item);
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    helper.itemView.setOnLongClickListener(null);
                }
                break;
            default:
                break;
        }
    }

    public void setSelfBuiltGroupListener(ISelfBuiltGroupListener selfBuiltGroupListener) {
        this.selfBuiltGroupListener = selfBuiltGroupListener;
    }

    public interface ISelfBuiltGroupListener {

        void addGroup();

        void selectItem(int position, long groupd_id, GroupBean item);

        void updateGroupName(GroupBean item);
    }

    /**
     * Updates the first row whose group id matches and rebinds just that row with a non-null
     * payload; an unknown id changes nothing.
     */
    public void updateItemStudentCount(long groupId, int memberNum) {
        for (int i = 0 ; i < mData.size(); i++) {
            GroupBean groupBean = mData.get(i);
            if (groupBean.getGroupId() == groupId) {
                groupBean.setClassbuildStuCount(memberNum);
                notifyItemChanged(i, "");
                break;
            }
        }
    }

    /**
     * Removes only the first matching row; an unknown id leaves the list as it is.
     */
    public void removeItemById(long groupId) {
        for (int i = 0 ; i < mData.size(); i++) {
            GroupBean groupBean = mData.get(i);
            if (groupBean.getGroupId()==groupId) {
                mData.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Moves the selection back to position 0, using the constant whose value is 0.
     */
    public void setDefaultSelect() {
        defaultSelect = MODE_CLASS_TITLE_ITEM;
        notifyDataSetChanged();
    }

    /**
     * Treats the last row as the new group's row, so the group must already be appended at the end
     * before this call. The list is redrawn before the listener is told of the selection.
     */
    public void newGroupSetSelect(GroupBean item) {
        defaultSelect = getItemCount() - 1;
        notifyDataSetChanged();
        if (selfBuiltGroupListener != null) {
            selfBuiltGroupListener.selectItem(defaultSelect, item.getGroupId(), item);
        }
    }

    /**
     * The class id is matched against group ids through getAdapterPosition. When nothing matches,
     * that returns 0 and the row at position 0 is renamed.
     */
    public void updateItem(ClassDetail classDetail) {
        int adapterPosition = getAdapterPosition(classDetail.getClassId());
        getItem(adapterPosition).setClassbuildName(classDetail.getClassName());
        notifyItemChanged(adapterPosition, "");
    }

    public GroupBean getSelectGroupBean() {
        // Returns whatever bean sits at position defaultSelect.
        return getItem(defaultSelect);
    }

    /**
     * Scans the rows in order, comparing each group id with classId, and returns the first match.
     * When nothing matches it returns 0, which is also a valid position, so callers cannot tell
     * the two cases apart.
     */
    public int getAdapterPosition(long classId) {
        int adapterPosition = 0;
        for (int i = 0; i < getItemCount(); i++) {
            GroupBean item = getItem(i);
            if (item.getGroupId() == classId) {
                adapterPosition = i;
                break;
            }
        }
        return adapterPosition;
    }
}
