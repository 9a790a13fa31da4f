/*
 * Binds each prepared classroom task to a draggable list row showing its one-based index, default
 * desktop name, relation icon, optional thumbnail and sent state, and turns taps into messages
 * sent through ContextMessage. setAllDeskTop fills two index-aligned lists of desktop titles and
 * ids. When more than one desktop is known, tapping the desktop name opens a menu, and the chosen
 * title and id go to the registered IPrepareAdapterOperListener, which can store them with
 * updateDefaultDeskTopName. updateTaskDetail and removeItem find rows by task id.
 */
package com.xh.smartclasstch.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.imageloader.ImageLoaderTools;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.DrawableIconToos;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.MainDeskTopActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomPrepareContentAdapter extends BaseItemDraggableAdapter<TaskDetail, BaseViewHolder> {
    /**
     * Desktop titles, index-aligned with deskIds; both are rebuilt together by setAllDeskTop.
     */
    private ArrayList<String> its = new ArrayList<>();
    /**
     * Desktop ids at the same index as their titles in its, so a menu index picks a matching title
     * and id.
     */
    ArrayList<String> deskIds = new ArrayList<>();
    private XhFloatMenu floatMenu;
    /**
     * Message key sent by showMoreOperMenu for the revoke choice.
     */
    public static final String CLASSROOM_PREPARE_TASKDETAIL_REVOKE = "classroom_prepare_taskdetail_revoke";
    public static final String PREPARE_SET_REMARKS = "prepare_set_remarks";

    /**
     * Rebuilt on every tap of the desktop name; null until the first such tap.
     */
    private XhGeneralMenu xhGeneralMenu = null;

    public ClassRoomPrepareContentAdapter(List<TaskDetail> data) {
        super(R.layout.teacher_classroom_prepare_list_item_layout, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TaskDetail item) {
        //创建资料操作菜单浮窗
        int itemType = item.getItemType();
        // A new float menu is created each time a row is bound and stored in the shared field.
        floatMenu = new XhFloatMenu((Activity) helper.itemView.getContext());

        RelativeLayout container = helper.getView(R.id.rlContainer);
        container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));

        // The quick-click guard drops rapid repeat taps before the whole item is sent under
        // "classroom_item_click".
        container.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg("classroom_item_click", item);
        });

        // Shows the position one-based, so position 0 displays "1".
        helper.setText(R.id.tvPrepareIndex, "" + (helper.getAdapterPosition() + 1));
        // Stored on the item so message receivers can tell which row it came from.
        item.setAdapterPosition(helper.getAdapterPosition());

        TextView tvShowCurrClassName = helper.getView(R.id.tvShowCurrClassName);
        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(item, ivRelationIcon);

        tvShowCurrClassName.setText(item.getDefaultDesktopName());

        TextView tvMakeSureSend = helper.getView(R.id.tvMakeSureSend);
        // Sending is refused with no network first, then rapid repeat taps are dropped.
        tvMakeSureSend.setOnClickListener(v -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }

            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }

            ContextMessage.sendMsg("prepare_send_task_to_desktop", item);
        });

        item.setFromPrepareDeskTop(true);
        item.setAdapterPosition(helper.getAdapterPosition());

        TextView tvEditInfo = helper.getView(R.id.tvEditInfo);

        // The name is shown only when there is more than one desktop to choose from; INVISIBLE
        // keeps its space in the layout.
        if (its.size() > 1) {
            tvShowCurrClassName.setVisibility(View.VISIBLE);
        } else {
            tvShowCurrClassName.setVisibility(View.INVISIBLE);
        }
        // Resource 0 clears the arrow drawable when there is nothing to choose.
        DrawableIconToos.getInstance().setDrawableRight(tvShowCurrClassName, its.size() > 1 ? R.drawable.right_bottom_selector : 0);

        // The size is checked again at click time because setAllDeskTop may have changed the list
        // since binding.
        tvShowCurrClassName.setOnClickListener(v -> {
            if (its.size() > 1) {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                tvShowCurrClassName.setSelected(true);

                xhGeneralMenu = new XhGeneralMenu(Utils.getContext(), tvShowCurrClassName);
                xhGeneralMenu.initData(its, tvShowCurrClassName.getText().toString());
                xhGeneralMenu.setOnItemSelectedListener(new XhGeneralMenu.ItemSelectedCallback() {
                    @Override
                    public void selectedCallback(int idx) {
                        // Out-of-range indexes are ignored; deskIds is read at the same index,
                        // relying on it staying aligned with its.
                        if (idx < 0 || idx >= ClassRoomPrepareContentAdapter.this.its.size()) {
                            return;
                        }
                        if (null != prepareAdapterOperListener) {
                            // Passes the row's current position, the chosen title and id, and the
                            // name shown before the change; the row itself is not updated here.
                            prepareAdapterOperListener.defaultDeskTopChange(helper.getAdapterPosition(), ClassRoomPrepareContentAdapter.this.its.get(idx), ClassRoomPrepareContentAdapter.this.deskIds.get(idx), item.getDefaultDesktopName());
                        }
                    }
                });
                // The menu is positioned at MainDeskTopActivity.point.
                xhGeneralMenu.show(MainDeskTopActivity.point);
            }
        });

        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);

        MenuDetail menuDetail = item.getMenuDetail();
        // The thumbnail is loaded only when the task has menu details.
        if (menuDetail !=  null) {
            ImageLoaderTools.getInstance().loadImage(menuDetail.getTasksrc(), ivTaskImg);
        }

        ImageView ivAddRelation = helper.getView(R.id.ivAddRelation);
        setRelationOper(item, ivAddRelation);

        ImageView ivOperMore = helper.getView(R.id.ivOperMore);
        ivOperMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_oper_more));
        ivOperMore.setOnClickListener(v -> showMoreOperMenu(item, floatMenu));

        ivAddRelation.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.classroom_item_relation_oper_icon));
        ivAddRelation.setOnClickListener(v -> {
            showRelationOperMenu(item, floatMenu);
        });

        // A sentMark of 1 greys out the send and info text; any other value uses the normal
        // colours.
        if (item.getSentMark() == 1) {
            tvMakeSureSend.setTextColor(Utils.getColor(R.color.task_has_send_default));
            tvEditInfo.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            tvMakeSureSend.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
            tvEditInfo.setTextColor(Color.parseColor("#666666"));
        }

        // Type 1 is a text task showing its content without an image; types 2–8 and 10–14 show the
        // image and the memo; any other type leaves both views as they are.
        switch (itemType) {
            case 1:
                tvEditInfo.setText(item.getContent());
                ivTaskImg.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                ivTaskImg.setVisibility(View.VISIBLE);
                tvEditInfo.setText(item.getMemo());
                break;
            default:
                break;
        }
    }

    /**
     * isRelated 0 hides the icon; 1, 2, 3, 4, 8 and 11 each pick an icon; any other non-zero value
     * shows the view with no image.
     */
    public void setRelationIcon(TaskDetail item, ImageView ivRelationIcon) {
        int isRelated = item.getIsRelated();
        if (item.getIsRelated() == 0) {
            ivRelationIcon.setVisibility(View.GONE);
        } else {
            ivRelationIcon.setVisibility(View.VISIBLE);
            if (isRelated == 1) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_word);
            } else if (isRelated == 2) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_img);
            } else if (isRelated == 3) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_baiban);
            } else if (isRelated == 4) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_voice);
            } else if (isRelated == 8) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_ppt);
            } else if (isRelated == 11) {
                ivRelationIcon.setImageResource(R.mipmap.prepare_relative_doc_word);
            } else {
                ivRelationIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * Task types 1 and 13 use the task_oper_mode items, all others task_oper_mode_two. With more
     * than one item, position 0 sends the set-remarks message and any other position sends revoke;
     * a single-item menu always sends revoke.
     */
    public void showMoreOperMenu(TaskDetail item, XhFloatMenu floatMenu) {
        if (item.getTaskType() == 1L || item.getTaskType() == 13L) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_mode_two));
        }

        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((view, position) -> {
            if (floatMenu.getMenuItemListSize() > 1) {
                if (position == 0) {
                    ContextMessage.sendMsg(PREPARE_SET_REMARKS, item);
                } else {
                    ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, item);
                }
            } else {
                ContextMessage.sendMsg(CLASSROOM_PREPARE_TASKDETAIL_REVOKE, item);
            }
        });
    }

    /**
     * Task types 2 and 3 get the image material menu, others the general material menu. The chosen
     * position is stored as the item's create mode before the item is sent under
     * "classroom_task_operation".
     */
    public void showRelationOperMenu(TaskDetail item, XhFloatMenu floatMenu) {
        if (item != null && (item.getTaskType() == 2L || item.getTaskType() == 3L)) {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.img_task_oper_material));
        } else {
            floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.task_oper_material));
        }

        floatMenu.show(MainDeskTopActivity.point);
        floatMenu.setOnItemClickListener((view, position) -> {
            item.setTaskCreateMode(position);
            ContextMessage.sendMsg("classroom_task_operation", item);
        });
    }

    /**
     * The add-relation button is hidden for task types 5, 6, 7, 8, 10, 11, 12 and 13 and shown for
     * any other type.
     */
    public void setRelationOper(TaskDetail item, ImageView ivAddRelation) {
        long taskType = item.getTaskType();
        if (taskType != 5L && taskType != 6L && taskType != 7L && taskType != 8L && taskType != 11L && taskType != 10L
                && taskType != 12L && taskType != 13L) {
            ivAddRelation.setVisibility(View.VISIBLE);
        } else {
            ivAddRelation.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the changing fields from detail onto the row with the same task id, keeping the row's
     * own object; an unknown id does nothing.
     */
    public void updateTaskDetail(TaskDetail detail) {
        int index = getAdapterPositionByTaskId(detail.getTaskId());
        if (index == -1) {
            return;
        }

        TaskDetail target = getItem(index);

        target.setIsStartUpload(detail.getIsStartUpload());
        target.setCompletedNum(detail.getCompletedNum());
        target.setMemo(detail.getMemo());
        target.setPositive(detail.getPositive());
        target.setNegative(detail.getNegative());
        target.setIsRelated(detail.getIsRelated());
        target.setViewedNum(detail.getViewedNum());
        target.setTaskStatus(detail.getTaskStatus());
        target.setMemo(detail.getMemo());
        target.setSentMark(detail.getSentMark());
        target.setTaskType(detail.getTaskType());
        target.setTimeLength(detail.getTimeLength());
        target.setViewedNum(detail.getViewedNum());
        target.setSourceId(detail.getSourceId());
        target.setMaterialIcon(detail.getMaterialIcon());
        target.setContent(detail.getContent());
        target.setNumber(detail.getNumber());

        // Passing a payload asks for a partial rebind of just this row.
        notifyItemChanged(index, "");
    }

    /**
     * A null item or an id not in the list is ignored.
     */
    public void removeItem(TaskDetail item) {
        if (item != null) {
            int index = getAdapterPositionByTaskId(item.getTaskId());

            if (index > -1) {
                remove(index);
            }
        }
    }

    /**
     * Linear search returning the first row whose task id matches, or -1; taskId must not be null.
     */
    public int getAdapterPositionByTaskId(String taskId) {
        for (int i = 0; i < getData().size(); i++) {
            if (taskId.equals(getData().get(i).getTaskId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds both desktop lists from scratch, keeping only ClassRoomShowBean entries; null data
     * leaves them empty. The full refresh makes every row re-check how many desktops exist. Any
     * exception is printed and not rethrown.
     */
    public synchronized void setAllDeskTop(ArrayList<MultiItemEntity> data) {
        try {
            its.clear();
            deskIds.clear();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    final Object objEntity = data.get(i);
                    if (objEntity instanceof ClassRoomShowBean) {
                        ClassRoomShowBean info = (ClassRoomShowBean) objEntity;

                        its.add(info.getTitle());
                        this.deskIds.add(info.getDeskTopId());
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the owner of the adapter to react when a row's default desktop is picked from
     * the menu.
     */
    public interface IPrepareAdapterOperListener {
        void defaultDeskTopChange(int position, String desktopChangeName, String deskTopId, String desktopName);
    }

    IPrepareAdapterOperListener prepareAdapterOperListener;

    public IPrepareAdapterOperListener getPrepareAdapterOperListener() {
        return prepareAdapterOperListener;
    }

    public void setPrepareAdapterOperListener(IPrepareAdapterOperListener prepareAdapterOperListener) {
        this.prepareAdapterOperListener = prepareAdapterOperListener;
    }

    /**
     * Stores the chosen desktop on the task at position, which must be a valid index into the
     * data, then refreshes all rows so the new name is shown.
     */
    public void updateDefaultDeskTopName(int position, String defaultDesktopName, String deskTopId){
        TaskDetail data = this.getData().get(position);
        data.setDefaultDesktopName(defaultDesktopName);
        data.setDefaultDesktopId(deskTopId);

        notifyDataSetChanged();
    }
}
