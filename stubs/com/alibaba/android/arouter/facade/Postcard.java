/*
 * Stand-in for ARouter: a navigation request. Its extras become the started activity's extras, or
 * the created fragment's arguments.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import java.io.Serializable;

public final class Postcard extends RouteMeta {
    private final String path;
    private final String group;
    private Bundle mBundle = new Bundle();
    private int flags = 0;

    public Postcard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getGroup() {
        return group;
    }

    public void setRouteMeta(RouteMeta meta) {
        setRoute(meta);
    }

    public Bundle getExtras() {
        return mBundle;
    }

    public int getFlags() {
        return flags;
    }

    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        mBundle.putByte(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    /** Objects travel as their JSON text, as ARouter's JSON serialization service hands them on. */
    public Postcard withObject(String key, Object value) {
        mBundle.putString(key, new Gson().toJson(value));
        return this;
    }

    public Object navigation() {
        return navigation(null, -1);
    }

    public Object navigation(Activity activity, int requestCode) {
        // A NoRouteFoundException escapes to the caller, whereas ARouter's navigation catches it,
        // falls back to its lost or degrade handling and returns null; no interceptors run here
        // either.
        LogisticsCenter.completion(this);
        Context context = activity != null ? activity : ARouter.getContext();
        try {
            switch (getType()) {
                case ACTIVITY:
                    Intent intent = new Intent(context, getDestination()).putExtras(mBundle);
                    if (flags != 0) intent.setFlags(flags);
                    // Starts the activity on the calling thread, whereas ARouter posts the start
                    // to the main thread.
                    if (activity == null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (requestCode >= 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                    return null;
                case FRAGMENT:
                    Object fragment = getDestination().getConstructor().newInstance();
                    if (fragment instanceof androidx.fragment.app.Fragment) {
                        ((androidx.fragment.app.Fragment) fragment).setArguments(mBundle);
                    } else if (fragment instanceof android.app.Fragment) {
                        ((android.app.Fragment) fragment).setArguments(mBundle);
                    }
                    return fragment;
                default:
                    // Builds and inits a new provider on every call, whereas ARouter caches one
                    // instance per provider class.
                    Object provider = getDestination().getConstructor().newInstance();
                    ((IProvider) provider).init(context);
                    return provider;
            }
        } catch (ReflectiveOperationException e) {
            // A failed fragment construction throws here, whereas ARouter logs it and returns
            // null.
            throw new IllegalStateException("Fetch " + getDestination() + " failed", e);
        }
    }

    @Override
    public String toString() {
        return "Postcard{path='" + path + "', group='" + group + "', bundle=" + mBundle + ", flags=" + flags + "}";
    }
}
