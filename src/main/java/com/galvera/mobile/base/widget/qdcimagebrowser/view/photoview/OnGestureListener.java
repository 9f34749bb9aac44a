/*
 * Package-private contract for reporting drag offsets, fling start and velocity, and scale factor
 * with its focus point.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
