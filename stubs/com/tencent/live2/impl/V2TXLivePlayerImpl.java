/*
 * Stand-in for Tencent LiteAV's player: there is no decoder here. startPlay asks the stream's
 * server for the url on a worker thread; an answer of 200 counts as connected, anything else
 * (or a missing url) as an error. Observer calls come on the main thread.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    public static final int ERR_INVALID_URL = -2;
    public static final int ERR_DISCONNECTED = -8;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private volatile String playing;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    @Override
    public int startPlay(final String url) {
        // Only urls starting with "http" pass here; the real player also plays rtmp and other
        // stream urls, which this stub rejects with ERR_INVALID_URL.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            report(ERR_INVALID_URL, "invalid url: " + url);
            return ERR_INVALID_URL;
        }
        playing = url;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                if (code == 200) {
                    handler.post(() -> {
                        if (observer != null && url.equals(playing)) observer.onConnected(this, new Bundle());
                    });
                } else {
                    report(ERR_DISCONNECTED, "stream not found: HTTP " + code);
                }
            } catch (Exception e) {
                report(ERR_DISCONNECTED, String.valueOf(e.getMessage()));
            }
        }, "live-player").start();
        return 0;
    }

    private void report(int code, String msg) {
        handler.post(() -> {
            if (observer != null) observer.onError(this, code, msg, new Bundle());
        });
    }

    @Override
    public int stopPlay() {
        playing = null;
        return 0;
    }
}
