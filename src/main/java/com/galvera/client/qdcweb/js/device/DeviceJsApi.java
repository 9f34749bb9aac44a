package com.galvera.client.qdcweb.js.device;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;

/**
 * The "device" namespace. No page call of it is known, so it offers no method yet.
 */
public class DeviceJsApi extends BaseJSApi {
    private Activity activity;
    private Fragment fragment;
    private QDCWeb qdcWeb;

    public DeviceJsApi(Activity activity, QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
    }

    public DeviceJsApi(Fragment fragment, QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
    }

    @Override
    public void destory() {
    }
}
