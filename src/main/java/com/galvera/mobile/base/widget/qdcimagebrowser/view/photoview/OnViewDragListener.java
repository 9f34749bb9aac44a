/*
 * Callback that reports the drag offsets dx and dy of a view drag.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}
