/* Stand-in for Tencent LiteAV: a live pusher. */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class V2TXLivePusher {
    public abstract int setRenderView(TXCloudVideoView view);

    public abstract int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

    public abstract int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    public abstract int startMicrophone();

    public abstract int stopMicrophone();

    public abstract int startCamera(boolean frontCamera);

    public abstract int stopCamera();

    public abstract int startScreenCapture();

    public abstract int stopScreenCapture();

    public abstract int startPush(String url);

    public abstract int stopPush();
}
