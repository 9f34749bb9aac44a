/*
 * Callback that is handed a RectF each time a matrix change is reported.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
