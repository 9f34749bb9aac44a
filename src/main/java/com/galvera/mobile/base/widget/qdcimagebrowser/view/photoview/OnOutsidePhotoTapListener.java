/*
 * Callback that receives the ImageView when a tap falls outside its photo.
 */
package com.galvera.mobile.base.widget.qdcimagebrowser.view.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
