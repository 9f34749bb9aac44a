/* Stand-in for Matisse: a rule that may refuse a picked file, with the reason shown. */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    /** The kinds of media the rule applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** Why the file cannot be picked, or null when it can. */
    public abstract String filter(Context context, String path);

    public boolean appliesTo(String path) {
        for (MimeType type : constraintTypes()) {
            if (type.matches(path)) return true;
        }
        return false;
    }
}
