/*
 * Picker filter for GIFs only: it reads the image's dimensions without decoding pixels and checks
 * the file's length against a byte limit.
 */
package com.galvera.android.base.photoselect;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses a GIF smaller than minWidth x minHeight or larger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public String filter(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled in without allocating
        // a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that can't be decoded leaves outWidth and outHeight at -1, so such a GIF is
        // refused.
        if (options.outWidth < minWidth || options.outHeight < minHeight || new File(path).length() > maxSize) {
            // maxSize / K / K is integer division, so the megabyte figure in the message is
            // rounded down.
            return "GIF图片尺寸不能小于" + minWidth + "x" + minHeight + "，大小不能超过" + maxSize / K / K + "M";
        }
        return null;
    }
}
