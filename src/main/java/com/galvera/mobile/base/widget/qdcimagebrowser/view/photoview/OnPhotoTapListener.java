/*
 * Callback that receives the tapped ImageView plus the x and y of a photo tap.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
