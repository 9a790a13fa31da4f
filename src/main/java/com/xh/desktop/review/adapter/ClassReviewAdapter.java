/*
 * Shows class review rankings as a table in a RecyclerView, one row per position and one text cell
 * per column. Each ClassReviewRankBean is a column whose value list holds that column's text for
 * every row. notifyData replaces the row count, column count and columns together and redraws
 * everything.
 */
package com.xh.desktop.review.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.util.Utils;
import com.xh.desktop.review.bean.BackgroundSpan;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.desktop.review.weiget.ReviewRankView;
import com.xh.smartclasstch.R;

import java.util.List;

public class ClassReviewAdapter extends RecyclerView.Adapter<ClassReviewAdapter.ViewHolder> {

    /**
     * Columns of the table; each one's value list must hold at least mItemCount entries, since
     * rows are read by position.
     */
    private List<ClassReviewRankBean> mList;
    /**
     * Number of columns drawn per row, which is also the view type.
     */
    private int mSpanCount;
    private int mItemCount;
    private Context mContext;

    /**
     * The column count comes from the list size, so the list must not be null.
     */
    public ClassReviewAdapter(int itemCount, List<ClassReviewRankBean> list) {
        mSpanCount = list.size();
        mList = list;
        mItemCount = itemCount;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_review, null);
        // Context is captured here, so it is set before any bind that uses it for colors.
        mContext = parent.getContext();
        ReviewRankView itemView = (ReviewRankView) inflate.findViewById(R.id.review_rank);
        // The child count is set only when a holder is created. The view type is the child
        // count, so holders are only reused for the same count.
        itemView.setChildNum(viewType);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ClassReviewAdapter.ViewHolder holder, int position) {
        for (int i = 0; i < mSpanCount; i++) {
            // Reads column i at the current row.
            String text = mList.get(i).getValue().get(position);
            TextView childView = (TextView) holder.mItem.getChildViews().get(i);
            // Cells holding a fixed marker text get a background span from the first occurrence of
            // the marker to the end of the text; other cells, null included, are set as plain
            // text.
            if (text!=null&&text.contains("\u672a\u5230")){
                SpannableString spanStr = new SpannableString(text);
                BackgroundSpan backgroundSpan = new BackgroundSpan(Color.parseColor("#FFFFFF"), Utils.getColor(R.color.comm_btn_menu_text_color), 16.0F, 16);
                spanStr.setSpan(backgroundSpan,spanStr.toString().indexOf("\u672a\u5230"), spanStr.toString().length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                childView.setText(spanStr);
            }else {
                childView.setText(text);
            }
        }
        // Rows alternate colors: even rows are white with shadow mode 0, odd rows are light gray
        // with mode 1.
        if (position % 2 == 0) {
            holder.mItem.setBackgroundShadowColor(mContext.getResources().getColor(R.color.white), 0);
        } else {
            holder.mItem.setBackgroundShadowColor(mContext.getResources().getColor(R.color.f5f5f5), 1);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, the current column count, so a change in count keeps
        // holders with an old count from being reused.
        return mSpanCount;
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * The column count is passed separately and is not checked against the list size, so it must
     * not be larger than the list.
     */
    public void notifyData(int itemCount, int spanCount, List<ClassReviewRankBean> list) {
        mItemCount = itemCount;
        mList = list;
        mSpanCount = spanCount;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row view whose child views are the column cells, in column order.
         */
        private ReviewRankView mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem = (ReviewRankView) itemView.findViewById(R.id.review_rank);
        }
    }
}
