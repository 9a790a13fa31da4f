/*
 * Holds one RecyclerView whose adapter each initData call builds anew from the given items and
 * checked row. A tap fetches the item, closes the popup and passes the position and item to the
 * listener; every close also calls onDialogDismiss.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * Menu of one list of filter items; a tap reports the position and the item, then closes the menu.
 */
public class FilterGeneralMenu extends FilterMenuWindow {

    public interface OnItemSelectedListener {
        void itemSelected(int position, FilterItem item);

        void onDialogDismiss();
    }

    private final RecyclerView list;
    private OnItemSelectedListener onItemSelectedListener;

    public FilterGeneralMenu(Context context, View anchor) {
        super(context, anchor, LayoutInflater.from(context).inflate(R.layout.filter_general_menu, null));
        list = getContentView().findViewById(R.id.filter_general_menu_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        setOnDismissListener(() -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onDialogDismiss();
            }
        });
    }

    /** The items, with the one at checkedPosition marked. */
    public void initData(ArrayList<FilterItem> items, int checkedPosition) {
        // Each call replaces the previous adapter, and the new click handler reads items from this
        // new adapter.
        FilterItemAdapter adapter = new FilterItemAdapter(items, checkedPosition);
        // Unlike the two-list menu, a tap leaves the highlight where initData put it, and the
        // popup closes at once.
        adapter.setOnItemClickListener((a, view, position) -> {
            FilterItem item = adapter.getItem(position);
            // Closing here fires the dismiss listener set in the constructor, so onDialogDismiss
            // comes with every pick too.
            dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.itemSelected(position, item);
            }
        });
        list.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
