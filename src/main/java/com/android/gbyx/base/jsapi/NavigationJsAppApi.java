/*
 * Extends the library navigation bridge to catch one kind of navigateTo call. When the raw params
 * text contains "showPrizeResult", the payload is parsed as DZPInfoDto and a success dialog with
 * the prize code or a failure dialog is shown in place of navigating. All other calls go to the
 * parent. The host is also kept here as an activity or a fragment so that the dialogs can find a
 * fragment manager.
 */
package com.android.gbyx.base.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.android.gbyx.bean.DZPInfoDto;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.view.dialog.LivePlayDZPFailDialog;
import com.android.gbyx.view.dialog.LivePlayDZPSuccessDialog;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

public class NavigationJsAppApi extends NavigationJsApi {
    /**
     * Each constructor sets only one of these; the dialog methods test activity first and
     * otherwise use the fragment's activity.
     */
    private Fragment fragment;
    private Activity activity;
    public NavigationJsAppApi(Fragment fragment, QDCWeb qdcWeb,
                              String deviceUdid, JSInterceptor interator) {
        super(fragment, qdcWeb, deviceUdid, interator);
        this.fragment=fragment;
    }

    public NavigationJsAppApi(Activity activity, QDCWeb qdcWeb,
                              String deviceUdid) {
        super(activity, qdcWeb, deviceUdid);
        this.activity=activity;
    }

    @Override
    @JavascriptInterface
    public void navigateTo(Object params, CompletionHandler handler) {
        // This is a plain substring test on the whole params text, so the word anywhere in a key
        // or value triggers it. Such calls never reach super, and the handler is not completed.
        if(params.toString().contains("showPrizeResult")){
            LogUtils.e(params.toString());
            try {
                DZPInfoDto infoDto=JsonUtils.fromJson(params.toString(),DZPInfoDto.class);
                // prizeStatus false shows the failure dialog and true shows the success dialog. A
                // null status or a null parse result shows nothing, and any exception during
                // parsing is printed and swallowed.
                if(infoDto!=null&&infoDto.getParams().getPrizeStatus()!=null&&infoDto.getParams().getPrizeStatus()==false){
                    showFialDialog();
                }else if(infoDto!=null&&infoDto.getParams().getPrizeStatus()!=null&&infoDto.getParams().getPrizeStatus()==true){
                    showSuccessDialog(infoDto.getParams().getPrizeCode());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        super.navigateTo(params,handler);
    }

    private void showSuccessDialog(String prizeCode) {
        LivePlayDZPSuccessDialog dialog=new LivePlayDZPSuccessDialog();
        dialog.setNumber(prizeCode);
        // Uses the framework fragment manager of the host activity. When no activity was given,
        // the fragment's current activity is used.
        if(activity!=null){
            dialog.show(activity.getFragmentManager(),"LivePlayDZPSuccessDialog");
        }else{
            dialog.show(fragment.getActivity().getFragmentManager(),"LivePlayDZPSuccessDialog");
        }
    }

    private void showFialDialog() {
        LivePlayDZPFailDialog dialog=new LivePlayDZPFailDialog();
        if(activity!=null){
            dialog.show(activity.getFragmentManager(),"LivePlayDZPFailDialog");
        }else{
            dialog.show(fragment.getActivity().getFragmentManager(),"LivePlayDZPFailDialog");
        }
    }


}
