/*
 * Paints its text with a horizontal gradient that spans the view's current width.
 */
package com.android.gbyx.view.custom;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text painted with a left-to-right gradient, from gold to orange.
 */
public class GradientColorTextView extends AppCompatTextView {
    private static final int START_COLOR = 0xFFFFE38C;
    private static final int END_COLOR = 0xFFFF9500;

    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader spans x from 0 to w, so it is rebuilt on each size change. CLAMP holds the
        // end colours past that span. Until the first size change the text keeps its plain colour.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
    }
}
