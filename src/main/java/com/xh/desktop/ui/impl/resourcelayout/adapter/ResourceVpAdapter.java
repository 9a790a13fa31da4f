/*
 * Shows a fixed list of prebuilt views as ViewPager pages, one view per position. Each view is its
 * own page key, so creating or destroying a page only attaches or detaches that view.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the resource dialogs: one ready view per page.
 */
public class ResourceVpAdapter extends PagerAdapter {

    private final List<View> mViews;

    public ResourceVpAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere, such as to an earlier container, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
