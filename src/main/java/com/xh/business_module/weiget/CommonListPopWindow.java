/*
 * Shows a fixed list of Item rows in a popup whose width comes from a dimension resource, and
 * ItemAdapter colours the row at curPos as selected. A tap on a row stores its position in curPos,
 * closes the popup and then hands the row's type and name to the OnTypeClickListener, if one is
 * set. The window and the adapter share curPos, so changing it through setCurPos redraws every
 * row.
 */
package com.xh.business_module.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;

import java.util.List;

/**
 * Drop-down list of named choices; a tap reports the choice's type and name and closes the list.
 * The row at curPos is highlighted (-1: none).
 */
public class CommonListPopWindow extends PopupWindow {

    public static class Item {
        private final String name;
        private final int type;

        public Item(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    public interface OnTypeClickListener {
        void onTypeClick(int type, String name);
    }

    private final ItemAdapter adapter;
    /**
     * Adapter position of the highlighted row. -1, or any position past the list, matches no row,
     * so nothing is highlighted.
     */
    private int curPos;
    private OnTypeClickListener onTypeClickListener;

    public CommonListPopWindow(Context context, List<Item> items) {
        this(context, items, -1);
    }

    public CommonListPopWindow(Context context, List<Item> items, int curPos) {
        super(context);
        this.curPos = curPos;
        View content = LayoutInflater.from(context).inflate(R.layout.common_list_pop_window, null);
        setContentView(content);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.common_list_pop_window_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let Back or a tap outside the list close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView list = content.findViewById(R.id.common_list_pop_window_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter(items);
        // The position is stored before dismiss, so the highlight is already right if the same
        // window is shown again. The listener is told last, after the popup has closed.
        adapter.setOnItemClickListener((a, view, position) -> {
            Item item = adapter.getItem(position);
            setCurPos(position);
            dismiss();
            if (onTypeClickListener != null) {
                onTypeClickListener.onTypeClick(item.getType(), item.getName());
            }
        });
        list.setAdapter(adapter);
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    /** Highlights the row at this position (-1: none). */
    public void setCurPos(int curPos) {
        this.curPos = curPos;
        // A full refresh is needed because both the old and the new highlighted rows change
        // colour.
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

        ItemAdapter(List<Item> items) {
            super(R.layout.common_list_pop_window_item, items);
        }

        @Override
        protected void convert(BaseViewHolder helper, Item item) {
            // The holder's adapter position is compared with curPos, so with curPos 2 only the
            // third row gets the selected colour.
            boolean current = helper.getAdapterPosition() == curPos;
            helper.setText(R.id.common_list_pop_window_item_name, item.getName());
            helper.setTextColor(R.id.common_list_pop_window_item_name, ContextCompat.getColor(mContext,
                    current ? R.color.widgets_text_selected : R.color.widgets_text_normal));
        }
    }
}
