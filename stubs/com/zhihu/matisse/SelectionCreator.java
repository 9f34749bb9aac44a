/* Stand-in for Matisse: the picking screen's settings; forResult starts it. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    /** The settings of the screen being started; the screen reads them. */
    public static Spec spec;

    public static final class Spec {
        public Set<MimeType> mimeTypes;
        public int maxSelectable = 1;
        public List<Filter> filters = new ArrayList<>();
        public ImageEngine imageEngine;
        public OnSelectedListener onSelectedListener;
        public OnCheckedListener onCheckedListener;
        public int gridExpectedSize;
    }

    private final Matisse matisse;
    private final Spec selection = new Spec();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        selection.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /**
     * Ignored here; in Matisse, capture(true) adds a camera entry to the picking grid.
     */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below 1 become 1 here, whereas Matisse throws IllegalArgumentException for them.
        selection.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        selection.filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        selection.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        selection.imageEngine = engine;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        selection.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        selection.onCheckedListener = listener;
        return this;
    }

    public void forResult(int requestCode) {
        spec = selection;
        Activity activity = matisse.activity != null ? matisse.activity : matisse.fragment.getActivity();
        Intent intent = new Intent(activity, MatisseActivity.class);
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
