package com.android.gbyx.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.gbyx.bean.CheckDto;
import com.android.gbyx.http.BaseResultDto;
import com.android.gbyx.http.HttpMethods;
import com.android.gbyx.http.HttpObserver;
import com.android.gbyx.http.listener.ObserverOnNextListener;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets a function that needs a logged-in, approved user go ahead: without a token it asks for
 * login (the "doLogin" event); otherwise the server checks the user for that function
 * (jxApproveEnum, with the goods or brand it concerns) and success is called when it passes.
 */
public class CheckUserUtils {

    public interface checkCallback {
        void success();
    }

    public static void check(Context context, int jxApproveEnum, Long goodsId, Long brandId, checkCallback callback) {
        if (TextUtils.isEmpty(MMKV.mmkvWithID("gbyx").decodeString("gbyx_token", ""))) {
            EventBus.getDefault().post("doLogin");
            return;
        }
        HttpMethods.getInstance().checkRealName(jxApproveEnum, goodsId, brandId, new HttpObserver<BaseResultDto<CheckDto>>(new ObserverOnNextListener<BaseResultDto<CheckDto>>() {
            @Override
            public void onNext(BaseResultDto<CheckDto> result) {
                if (result.getCode() == 200 && result.getData() != null && Boolean.TRUE.equals(result.getData().getPass())) {
                    callback.success();
                } else if (result.getCode() == 200 && result.getData() != null) {
                    ToastUtils.show(result.getData().getMessage());
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                ToastUtils.show(message);
            }
        }, context));
    }
}
