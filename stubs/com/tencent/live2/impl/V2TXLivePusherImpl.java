/*
 * Stand-in for Tencent LiteAV's pusher: there is no camera, encoder or streaming here. It keeps
 * its switches, and startPush accepts an rtmp url (0) and refuses anything else (-2).
 */
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl extends V2TXLivePusher {
    public static final int ERR_INVALID_URL = -2;
    public boolean microphone;
    public boolean camera;
    public boolean screenCapture;
    public String pushUrl;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        return 0;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return 0;
    }

    @Override
    public int startMicrophone() {
        microphone = true;
        return 0;
    }

    @Override
    public int stopMicrophone() {
        microphone = false;
        return 0;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        // frontCamera is ignored here; LiteAV uses it to choose the front or rear camera.
        camera = true;
        return 0;
    }

    @Override
    public int stopCamera() {
        camera = false;
        return 0;
    }

    @Override
    public int startScreenCapture() {
        screenCapture = true;
        return 0;
    }

    @Override
    public int stopScreenCapture() {
        screenCapture = false;
        return 0;
    }

    @Override
    public int startPush(String url) {
        if (url == null || !url.startsWith("rtmp")) {
            return ERR_INVALID_URL;
        }
        pushUrl = url;
        return 0;
    }

    @Override
    public int stopPush() {
        pushUrl = null;
        return 0;
    }
}
