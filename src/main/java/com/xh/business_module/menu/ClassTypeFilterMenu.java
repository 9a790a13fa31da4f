/*
 * Shows the class filters and the classroom type filters in one popup, each list bound to its own
 * FilterItemAdapter by bindList with a fixed filter type. A tap moves that list's highlight,
 * closes the popup and gives the filter type, position and item to the listener. Any close, by a
 * tap or a touch outside, also calls onDialogDismiss.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

/**
 * Home page filter menu with two groups: the teacher's classes (filter type 0) and the classroom
 * types (filter type 1). A tap reports the group, the position and the item, then closes the menu.
 */
public class ClassTypeFilterMenu extends FilterMenuWindow {

    public interface OnItemSelectedListener {
        void itemSelected(int filterType, int position, FilterItem filterItem);

        void onDialogDismiss();
    }

    /**
     * Passed as filterType to itemSelected: 0 for a tap in the class list, 1 for a tap in the
     * classroom type list.
     */
    private static final int FILTER_TYPE_CLASS = 0;
    private static final int FILTER_TYPE_CLASS_TYPE = 1;

    private final FilterItemAdapter filterAdapter;
    private final FilterItemAdapter classTypeAdapter;
    private OnItemSelectedListener onItemSelectedListener;

    public ClassTypeFilterMenu(Context context, View anchor) {
        super(context, anchor, LayoutInflater.from(context).inflate(R.layout.class_type_filter_menu, null));
        View content = getContentView();
        // Both adapters start with position 0 checked, so until initData runs, the first row of
        // each list shows as chosen.
        filterAdapter = new FilterItemAdapter(FilterItemsAbilitiesHelper.getInstance().getFilterItems(), 0);
        classTypeAdapter = new FilterItemAdapter(FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems(), 0);
        bindList(content.findViewById(R.id.class_type_filter_menu_filter_list), filterAdapter, FILTER_TYPE_CLASS);
        bindList(content.findViewById(R.id.class_type_filter_menu_type_list), classTypeAdapter, FILTER_TYPE_CLASS_TYPE);
        // The dismiss() in the tap handler fires this listener too, so onDialogDismiss comes on a
        // pick as well as on a touch outside.
        setOnDismissListener(() -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onDialogDismiss();
            }
        });
    }

    private void bindList(RecyclerView list, FilterItemAdapter adapter, int filterType) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        adapter.setOnItemClickListener((a, view, position) -> {
            // Only this adapter's highlight moves; the other list keeps its checked row.
            adapter.setCheckedPosition(position);
            FilterItem item = adapter.getItem(position);
            dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.itemSelected(filterType, position, item);
            }
        });
        list.setAdapter(adapter);
    }

    /** Marks the current choices: classroom type position first, class position second. */
    public void initData(int classTypePosition, int filterPosition) {
        // These marks only decide which rows are highlighted; itemSelected always reports the
        // position that was tapped.
        classTypeAdapter.setCheckedPosition(classTypePosition);
        filterAdapter.setCheckedPosition(filterPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
