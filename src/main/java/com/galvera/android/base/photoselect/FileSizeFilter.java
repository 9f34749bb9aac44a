/*
 * Picker filter that measures each picked file, of any MIME type, against a limit in megabytes.
 */
package com.galvera.android.base.photoselect;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.Set;

/**
 * Refuses a picked file larger than the given number of megabytes.
 */
public class FileSizeFilter extends Filter {
    private final int maxSizeMb;

    public FileSizeFilter(int maxSizeMb) {
        this.maxSizeMb = maxSizeMb;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofAll();
    }

    @Override
    public String filter(Context context, String path) {
        // The cast makes the limit a long before it is multiplied by K twice, so a large limit
        // can't overflow int; a null result lets the file through.
        return new File(path).length() > (long) maxSizeMb * K * K ? "文件不能超过" + maxSizeMb + "M" : null;
    }
}
