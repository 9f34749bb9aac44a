/*
 * Callback that receives the tapped View and the tap coordinates x and y.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
