/*
 * Binds each assistant bean to one row of a quick adapter. Whether the assistant is online decides
 * the card tint, the selected state of the views and the presenter icon. The name label comes from
 * the class count, the student name and the student count, in that order of preference. The row
 * layout is passed to the superclass, and no data list is given at construction.
 */
package com.xh.desktop.model.adapter;

import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.commbean.AssistantClassResBean;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import frame.utils.TextUtil;

public class AssistantClassAdapter extends BaseQuickAdapter<AssistantClassResBean.AssistantBean, BaseViewHolder> {

    public AssistantClassAdapter(){
        super(R.layout.assistant_class_adapter, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssistantClassResBean.AssistantBean item) {
        LinearLayout mLayout = helper.getView(R.id.assistant_layout);
        TextView class_name = helper.getView(R.id.class_name);
        TextView class_stu_num = helper.getView(R.id.class_stu_num);
        CardView mCardLayout = helper.getView(R.id.card_layout);
        // This one flag drives three things below: the card tint, the selected state of the layout
        // and both text views, and which presenter icon is used.
        boolean isOnline = item.isOnLine();
        if (isOnline){
            ViewCompat.setBackgroundTintList(mCardLayout, ColorStateList.valueOf(ContextCompat.getColor(Utils.getContext(),R.color.comm_btn_menu_text_color)));
        }else{
            ViewCompat.setBackgroundTintList(mCardLayout, ColorStateList.valueOf(ContextCompat.getColor(Utils.getContext(),R.color.white)));
        }
        mLayout.setSelected(isOnline);
        class_name.setSelected(isOnline);
        class_stu_num.setSelected(isOnline);
        String className;
        // Classes take precedence over students. For example, classNum 3 with class name "A" gives
        // "A...". classNum 0 with stuName "B" and stuNum 1 gives "B". classNum 0 with an empty
        // stuName gives the no-class text.
        if (item.getClassNum() >= 1){//展示班级
            className = item.getClassName();
            if (item.getClassNum() > 1){//多个班级展示班级...
                className +="...";
            }
        }else{
            if (TextUtil.isEmpty(item.getStuName())){//无班级无学生
                className = "无班级";
            }else{
                className = item.getStuName();
                if (item.getStuNum() > 1){//多个学生展示...
                    className +="...";
                }
            }

        }
        // Covers a null or empty name from the bean, so the span helper and setText below always
        // get a string.
        if (TextUtil.isEmpty(className)){
            className = "";
        }
        int stuNum = item.getStuNum();

        // For presenter rows, the label is built by the span helper from the name with two leading
        // spaces. The icon switches to its offline variant when the item is offline.
        if (item.isPresenter()){
            int iconId;
            if (item.isOnLine()){
                iconId = R.mipmap.bishop_icon;
            }else{
                iconId = R.mipmap.bishop_icon_offline;
            }
            class_name.setText(VerticalImageSpanUtils.setUpClassSpannableImage("  "+className,iconId));
        }else{
            class_name.setText(className);
        }
        // The student count is shown whether the label came from classes or from students.
        class_stu_num.setText(stuNum+"人");
    }
}
