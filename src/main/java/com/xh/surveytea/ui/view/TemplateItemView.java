package com.xh.surveytea.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.surveytea.R;

import frame.utils.ViewUtil;

/**
 * One option of a survey template: its letter (A, B, ...), its text (editable in edit mode) and a
 * button that removes it. The view's tag is this item.
 */
public class TemplateItemView {

    public interface OnReduceListener {
        void onReduce(TemplateItemView templateItemView);
    }

    private final View contentView;
    private final TextView tvIndex;
    private final EditText etOption;
    private final ImageView ivReduce;
    private final int baseHeight;
    private OnReduceListener onReduceListener;
    private boolean isEditInit;

    public TemplateItemView(Context context, ViewGroup parent) {
        contentView = LayoutInflater.from(context).inflate(R.layout.template_item_view, parent, false);
        contentView.setTag(this);
        tvIndex = contentView.findViewById(R.id.tv_template_item_index);
        etOption = contentView.findViewById(R.id.et_template_item_option);
        ivReduce = contentView.findViewById(R.id.iv_template_item_reduce);
        baseHeight = contentView.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentView.getLayoutParams().height;
        ivReduce.setOnClickListener(v -> {
            if (onReduceListener != null) {
                onReduceListener.onReduce(this);
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    public void setText(String text) {
        etOption.setText(text);
    }

    /** The option text, trimmed. */
    public String getOptionStr() {
        return etOption.getText().toString().trim();
    }

    /** Adds the item at the end of parent. */
    public void addView(ViewGroup parent) {
        ViewUtil.removeFromParent(contentView);
        parent.addView(contentView);
        refreshIndex();
    }

    public void setOnReduceListener(OnReduceListener listener) {
        onReduceListener = listener;
    }

    /** False: the next switch to edit mode puts the cursor at the end of the text again. */
    public void setIsEditInit(boolean isEditInit) {
        this.isEditInit = isEditInit;
    }

    /** Edit mode makes the text editable; canReduce shows the remove button in edit mode. */
    public void setChecked(boolean isEdit, boolean canReduce) {
        etOption.setEnabled(isEdit);
        etOption.setFocusable(isEdit);
        etOption.setFocusableInTouchMode(isEdit);
        ivReduce.setVisibility(isEdit && canReduce ? View.VISIBLE : View.GONE);
        if (isEdit && !isEditInit) {
            etOption.setSelection(etOption.getText().length());
            isEditInit = true;
        }
        refreshIndex();
    }

    /** Scales the item's height (1 = its layout height). */
    public void setContentHeightRate(float rate) {
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp != null && baseHeight > 0) {
            lp.height = (int) (baseHeight * rate);
            contentView.setLayoutParams(lp);
        }
    }

    /** Letter from the item's place among the options of its parent. */
    public void refreshIndex() {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == contentView) {
                break;
            }
            if (child.getTag() instanceof TemplateItemView) {
                index++;
            }
        }
        tvIndex.setText(String.valueOf((char) ('A' + index)));
    }
}
