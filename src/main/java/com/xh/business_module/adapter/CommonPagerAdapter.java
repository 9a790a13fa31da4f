/*
 * Backs a ViewPager with a caller-owned fragment list and a matching title list. The page count
 * comes from the fragments alone.
 */
package com.xh.business_module.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over page fragments with a title each (for a TabLayout).
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public CommonPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        // With this behavior only the page on screen is resumed, while the pages beside it stay
        // merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or short title list gives a null title instead of an exception. For example, with
        // two titles, position 2 gets none.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
