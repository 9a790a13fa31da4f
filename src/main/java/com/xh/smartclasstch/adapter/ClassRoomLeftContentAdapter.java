/*
 * Drives a left-side menu list with three row kinds: section titles, tool entries and a hand-up
 * entry kept at the end. Clicking a tool broadcasts it under LEFT_MENU_ITEM_CLICK through
 * ContextMessage. The exception is tool type 100: its secondTool JSON is parsed into a list and
 * shown as a floating sub-menu, and the picked entry is broadcast the same way.
 * beginDesktopInitTools appends the hand-up row and prepareDesktopInitTools removes it, both
 * checking endIsHandUp first, so repeated calls neither add a second one at the end nor remove a
 * different last row. deskTopHasChange sets currentDeskIsBegin, which is copied onto each tool
 * item when it is clicked.
 */
package com.xh.smartclasstch.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧menu的列表adapter
 *
 */

public class ClassRoomLeftContentAdapter extends BaseMultiItemQuickAdapter<MenuDetail, BaseViewHolder> {

    public static final int MODE_ISCONTENT = 0;
    public static final int MODE_ISTITLE = 1;

    public static final int MODE_HANDUP = 2;

    public static final String LEFT_MENU_ITEM_CLICK = "left_menu_item_click";

    /**
     * Read inside the click listener, not during binding, so a new value applies to the next click
     * even before the rows are redrawn.
     */
    public boolean currentDeskIsBegin = false;

    public ClassRoomLeftContentAdapter(List<MenuDetail> data) {
        super(data);
        addItemType(MODE_ISTITLE, R.layout.teacher_classroom_left_menushow_layout);
        addItemType(MODE_ISCONTENT, R.layout.teacher_classroom_left_item_layout);
        addItemType(MODE_HANDUP, R.layout.teacher_classroom_left_handup_item_layout);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final MenuDetail item) {
        switch (helper.getItemViewType()) {
            case MODE_ISCONTENT:
                ImageView imageView = helper.getView(R.id.ivModeImg);
                // getToolType returns a long and is cast to int for the LocalTaskResHelper lookup;
                // unknown types get its default icon.
                imageView.setImageResource(LocalTaskResHelper.getLeftIconRes((int) item.getToolType()));
                ((TextView) helper.getView(R.id.tvModeName)).setText(item.getName());


                helper.itemView.setOnClickListener(new BaseNoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The flag is written onto the item just before it is sent, so receivers
                        // see the desk state at the moment of the click.
                        item.setCurrentDeskIsBegin(currentDeskIsBegin);
                        if (item.getToolType() == 100L) {
                            secondToolHandle(item, helper.itemView);
                        } else {
                            ContextMessage.sendMsg(LEFT_MENU_ITEM_CLICK, item);
                        }

                    }
                });

                break;
            case MODE_ISTITLE:
                ((TextView) helper.getView(R.id.tvMenuName)).setText(item.getName());

                helper.itemView.setOnClickListener(v -> {

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                break;
            case MODE_HANDUP:
                helper.itemView.setOnClickListener(v -> {
                    // The hand-up row sends "teacher_hand_up_action" with an empty payload and
                    // carries no item data.
                    ContextMessage.sendMsg("teacher_hand_up_action", "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            default:
                break;
        }
    }

    /**
     * Parses tool.getSecondTool() as a JSON list of MenuDetail. A null or empty result shows a
     * toast, and no menu is shown.
     */
    private void secondToolHandle(MenuDetail tool, View parent) {

        List<MenuDetail> menuDetailList = (List<MenuDetail>) GsonUtil.fromJson(new TypeToken<List<MenuDetail>>() {
        }.getType(), tool.getSecondTool());

        if (menuDetailList == null || menuDetailList.isEmpty()) {
            ToastUtils.showShortSafe("工具栏配置错误!");
            return;
        }

        // The cast requires the row's context to be an Activity.
        XhFloatMenu xhFloatMenu = new XhFloatMenu((Activity) parent.getContext());

        List<String> listStr = new ArrayList<>();
        for (MenuDetail menuDetail : menuDetailList) {
            listStr.add(menuDetail.getName());
        }

        xhFloatMenu.items(listStr);

        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // Places the menu 30 px right of the row's horizontal centre, level with the row's top.
        // For example, a row at screen x 10 with width 100 gives the point (90, top).
        xhFloatMenu.showAtViewRight(new Point(location[0] + parent.getWidth() / 2 + 30, location[1]));

        xhFloatMenu.setOnItemClickListener(new XhFloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Maps the picked position back through its name, so if two sub-tools share a
                // name, the first one in the parsed list is sent.
                String name = listStr.get(position);
                for (MenuDetail menuDetail : menuDetailList) {
                    if (menuDetail.getName().equals(name)) {
                        ContextMessage.sendMsg(LEFT_MENU_ITEM_CLICK, menuDetail);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Removes the last row only when it is the hand-up row.
     */
    public void prepareDesktopInitTools() {
        if (endIsHandUp()) {
            remove(getItemCount() - 1);
        }
    }

    public void beginDesktopInitTools() {

        if (!endIsHandUp()) {
            MenuDetail handUp = new MenuDetail();
            // The value 2 is the same number as MODE_HANDUP.
            handUp.setIsTitle(2);
            addData(handUp);
        }
    }

    public boolean endIsHandUp() {
        MenuDetail lastTool = getItem(getItemCount() - 1);
        // The null check covers getItem returning no item for the last position.
        return lastTool != null && lastTool.getIsTitle() == 2;
    }

    public void deskTopHasChange() {
        // Any pager position other than 0 counts as begun.
        currentDeskIsBegin = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() != 0;
        notifyDataSetChanged();
    }
}
