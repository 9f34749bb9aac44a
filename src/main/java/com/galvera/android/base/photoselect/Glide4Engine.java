/*
 * Supplies the picker's thumbnail loading through Glide.
 */
package com.galvera.android.base.photoselect;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * The picker's thumbnails, loaded with Glide.
 */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // override asks Glide for a resize by resize image, and centerCrop fills that square by
        // cutting off the longer sides.
        Glide.with(context).load(uri).apply(new RequestOptions().override(resize, resize).centerCrop()).into(imageView);
    }
}
