/*
 * Builds the edit bar by inflating its layout into itself and wiring the select-all and cancel
 * taps to one listener. The select-all state lives only in the check image's selected flag. A tap
 * flips that flag and then reports it, and setChecked and isCheckAll set and read the same flag.
 * The count text is formatted from a string resource with the given number.
 */
package com.xh.smartclasstch.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.smartclasstch.R;

/**
 * Edit bar shown over a classroom list in edit mode: select all, the selected count, cancel.
 * Only a tap on "select all" reports onCheckChange; setChecked from the list does not.
 */
public class TopEditView extends LinearLayout {

    private ImageView ivCheck;
    private TextView tvNum;
    private OnEditChangeListener listener;

    public TopEditView(Context context) {
        this(context, null);
    }

    public TopEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // It covers the title bar of the page, so it needs the page's background.
        if (getBackground() == null) {
            // Set only when no background came with the XML attributes, so a background given
            // there is kept.
            setBackgroundResource(R.color.project_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.top_edit_view, this, true);
        ivCheck = findViewById(R.id.top_edit_view_check);
        tvNum = findViewById(R.id.top_edit_view_num);
        findViewById(R.id.top_edit_view_check_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No separate field is kept, so a tap right after setChecked(true) turns
                // select-all off.
                boolean checkAll = !ivCheck.isSelected();
                ivCheck.setSelected(checkAll);
                if (listener != null) {
                    listener.onCheckChange(checkAll);
                }
            }
        });
        findViewById(R.id.top_edit_view_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        // The bar starts with the count 0 before any selection is reported.
        setChooseNum("0");
    }

    public void setOnCallBackListener(OnEditChangeListener listener) {
        this.listener = listener;
    }

    public void setChooseNum(String num) {
        // num is inserted into the format resource as given, for example "3".
        tvNum.setText(getContext().getString(R.string.top_edit_view_num, num));
    }

    public void setChecked(boolean checked) {
        ivCheck.setSelected(checked);
    }

    public boolean isCheckAll() {
        return ivCheck.isSelected();
    }

    public interface OnEditChangeListener {

        void onCheckChange(boolean isChecked);

        void onCancelClick();
    }
}
