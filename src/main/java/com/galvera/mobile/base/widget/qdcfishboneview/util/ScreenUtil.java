/*
 * Converts dp to pixels by system density, rounding: 10 dp at 1.5 is 15.
 */
package com.galvera.mobile.base.widget.qdcfishboneview.util;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
