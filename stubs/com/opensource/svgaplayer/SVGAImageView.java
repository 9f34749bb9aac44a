/*
 * Stand-in for the SVGA player's view: it shows the drawable and, as it renders no frames, an
 * animation runs for a fixed second before its callback hears onFinished.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final long DURATION_MS = 1000;
    private SVGACallback callback;
    private final Runnable finish = () -> {
        if (callback != null) {
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        removeCallbacks(finish);
        postDelayed(finish, DURATION_MS);
    }

    public void clear() {
        removeCallbacks(finish);
    }
}
