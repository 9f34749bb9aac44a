/*
 * Keeps a MagicIndicator in step with a ViewPager2 by passing on each selected page, so the
 * highlighted tab follows swipes. Scroll offsets are not passed on, so the indicator changes only
 * when a page is selected.
 */
package com.android.gbyx.view.custom;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Keeps a tab indicator on the pager's page.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
