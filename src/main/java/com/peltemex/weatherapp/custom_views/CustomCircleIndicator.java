/*
 * Shows one dot per page of a ViewPager and marks the dot of the page in view as selected.
 * setViewPager must come before any refresh, because refresh reads the pager. After that, refresh
 * runs on each page change. It also runs on each data change, provided the owner registers
 * getDataSetObserver with the adapter.
 */
package com.peltemex.weatherapp.custom_views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.peltemex.weatherapp.R;

public class CustomCircleIndicator extends LinearLayout {

    private ViewPager mViewPager;

    /**
     * The view never registers this itself; whoever owns the adapter must register it for the dots
     * to follow added and removed pages.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        refresh();
    }

    public DataSetObserver getDataSetObserver() {
        return mDataSetObserver;
    }

    private void refresh() {
        // No adapter counts as zero pages, which removes every dot.
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        int size = getResources().getDimensionPixelSize(R.dimen.indicator_dot);
        // Dots are only added or removed at the end until there are count of them, so existing
        // dots are reused: going from 3 to 5 pages adds two, and going from 5 to 2 removes the
        // last three.
        while (getChildCount() < count) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot's size on each side leaves one full dot's width between neighbours.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            // Sets the selected state on the current page's dot and clears it on all others.
            getChildAt(i).setSelected(i == mViewPager.getCurrentItem());
        }
    }
}
