/*
 * A centred text tab for the indicator's navigator that switches instantly between two looks.
 * onSelected applies the selected colour and a 1.15 scale; onDeselected restores the normal colour
 * and size.
 */
package com.android.gbyx.view.custom;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title in the normal colour, turning to the selected colour and a larger size when its
 * page is selected.
 */
public class ScaleTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {
    private static final float SELECTED_SCALE = 1.15f;
    private int normalColor;
    private int selectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once so the tab shows the normal colour before any selection callback
        // arrives.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; it shows when onSelected next runs, so set it before the tab is selected.
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        // Scaling is about the view's pivot, by default its centre, so the text grows in place
        // without changing layout size.
        setScaleX(SELECTED_SCALE);
        setScaleY(SELECTED_SCALE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setScaleX(1f);
        setScaleY(1f);
    }
}
