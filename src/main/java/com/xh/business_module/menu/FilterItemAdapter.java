/*
 * Binds FilterItem rows with the filter_general_menu_item layout. The one row whose adapter
 * position equals checkedPosition gets the selected text colour and a visible check mark.
 */
package com.xh.business_module.menu;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.responsebean.FilterItem;

import java.util.List;

/**
 * Rows of a filter menu; the chosen row is highlighted.
 */
class FilterItemAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    private int checkedPosition;

    FilterItemAdapter(List<FilterItem> items, int checkedPosition) {
        super(R.layout.filter_general_menu_item, items);
        this.checkedPosition = checkedPosition;
    }

    void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Rebinds every row, so the old checked row loses its mark and the new one gets it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {
        // A checkedPosition past the end of the list, such as 5 for three items, marks no row.
        boolean checked = helper.getAdapterPosition() == checkedPosition;
        helper.setText(R.id.filter_general_menu_item_name, item.getContent());
        helper.setTextColor(R.id.filter_general_menu_item_name, ContextCompat.getColor(mContext,
                checked ? R.color.widgets_text_selected : R.color.widgets_text_normal));
        helper.setVisible(R.id.filter_general_menu_item_check, checked);
    }
}
