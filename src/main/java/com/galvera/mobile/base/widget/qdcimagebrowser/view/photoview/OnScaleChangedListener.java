/*
 * Callback that reports a scale factor together with its focus point.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
