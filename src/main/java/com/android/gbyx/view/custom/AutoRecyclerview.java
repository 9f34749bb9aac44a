/*
 * Auto-scrolls its rows upward on a repeating timer posted to the view's own message queue. start
 * arms the timer. Each tick scrolls by the first child's height and posts itself again. Detaching
 * from the window clears the flag and the pending tick.
 */
package com.android.gbyx.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ticker: once started it scrolls its rows up one by one, every few seconds.
 */
public class AutoRecyclerview extends RecyclerView {
    private static final long INTERVAL_MS = 3000;
    private boolean running;
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // When the flag is off or there are no rows, the tick does not post again, so
            // scrolling stops until start is called again.
            if (running && getChildCount() > 0) {
                smoothScrollBy(0, getChildAt(0).getHeight());
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AutoRecyclerview(Context context) {
        super(context);
    }

    public AutoRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Pending ticks are removed first so repeated start calls don't stack several timers.
        removeCallbacks(scroll);
        running = true;
        postDelayed(scroll, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
