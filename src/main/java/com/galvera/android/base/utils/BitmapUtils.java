/*
 * Rescales a drawable by drawing it into a new bitmap of the requested size.
 */
package com.galvera.android.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galvera.android.base.BaseQDCApplication;

public class BitmapUtils {

    /**
     * Redraws the drawable at the given size.
     */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // ARGB_8888 keeps the alpha channel, so transparent areas of the drawable stay
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the bounds of the drawable that was passed in, which the caller still
        // holds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDrawable(BaseQDCApplication.getContext().getResources(), bitmap);
    }
}
