/*
 * Lets web page JavaScript drive native UI: it shows or hides menu items on the HybridActivity
 * navigation bar, sets their images, and shows a message dialog with up to three buttons. Each
 * bridge method parses its JSON args with Gson on the calling thread, then posts the UI work with
 * runOnMainThread and answers through the CompletionHandler with JsReturnBean JSON. The
 * navigation-bar calls act only when the instance was built with an Activity that is a
 * HybridActivity. The Fragment constructor leaves activity null, so those calls answer with an
 * error. The dialog takes its Context from getContext.
 */
package com.galvera.client.qdcweb.js.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.client.qdcweb.HybridActivity;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialog;
import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialogAction;

import java.util.List;

/**
 * 界面js交互类
 */
public class ViewJsApi extends BaseJSApi {
    public static final int REQUEST_CODE_CHOOSE = 32;
    private static final String TAG = "ViewJsApi";

    private Activity activity;
    private CompletionHandler scanCodeHandler;
    private Fragment fragment;
    private QDCWeb qdcWeb;

    public ViewJsApi(Activity activity, QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
    }

    public ViewJsApi(Fragment fragment, QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
    }

    @Override
    public void destory() {

    }

    /**
     * 显示、隐藏原生的导航栏菜单
     */
    @JavascriptInterface
    public synchronized void showNavBarMenu(Object args, final CompletionHandler handler) {
        // Parsing runs on the calling thread and outside any try, so malformed JSON or a null args
        // throws from this method instead of reaching the handler. synchronized covers only
        // parsing and posting, not the posted Runnable.
        final ViewJSBean.Menu bean = GsonUtils.buildGson().fromJson(args.toString(), ViewJSBean.Menu.class);
        // JavascriptInterface calls arrive off the main thread, and menu changes touch views, so
        // they are posted to the main thread. Exceptions there are printed and answered with an
        // error.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If args was the JSON literal null, bean is null and doNavBarMenuVisible
                    // throws NullPointerException. That exception is answered with "-1" here, and
                    // String.valueOf turns its possibly null message into the text "null".
                    doNavBarMenuVisible(bean, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.complete(new JsReturnBean().error("-1", String.valueOf(e.getMessage())).build());
                }
            }
        });
    }

    /**
     * 显示、隐藏导航条上的menu
     */
    public void doNavBarMenuVisible(ViewJSBean.Menu bean, CompletionHandler handler) {
        // An instance built with a Fragment has a null activity, so it always takes the error
        // branch.
        if (activity != null && activity instanceof HybridActivity) {
            ((HybridActivity) activity).setMenuVisible(bean.title, bean.visible);
            handler.complete(new JsReturnBean().success().build());
        } else {
            handler.complete(new JsReturnBean().error("-1", "参数异常,或者页面不存在原生导航栏" + bean.toString()).build());
        }
    }

    /**
     * 设置导航条上面menu图片
     */
    @JavascriptInterface
    public synchronized void setNavBarMenu(Object args, final CompletionHandler callbackJs) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds NavigateMenuBean
        // objects rather than generic maps for a JSON array.
        final List<NavigationBean.NavigateBarBean.NavigateMenuBean> menuBeans = GsonUtils.buildGson().fromJson(args.toString(),
                new TypeToken<List<NavigationBean.NavigateBarBean.NavigateMenuBean>>() {
                }.getType());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A JSON null args gives null menuBeans and is reported as an error. Unlike
                    // showNavBarMenu, an exception in this block is only printed and the callback
                    // gets no answer.
                    if (menuBeans == null || activity == null || !(activity instanceof HybridActivity)) {
                        String json = new JsReturnBean<>().error("-1", "参数异常,或者页面不存在原生导航栏" + menuBeans).build();
                        callbackJs.complete(json);
                    } else {
                        ((HybridActivity) activity).setMenuItemImg(menuBeans);
                        String json = new JsReturnBean<>().success().build();
                        callbackJs.complete(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public synchronized void showDialog(final Object args, final CompletionHandler handler) {
        // args is final so the Runnable can put it into the error message when bean is null.
        final DialogJSBean.RequestBean bean = GsonUtils.buildGson().fromJson(args.toString(), DialogJSBean.RequestBean.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bean == null) {
                        String json = new JsReturnBean<>().error("-1", "参数异常" + args).build();
                        handler.complete(json);
                        LogUtil.logError(TAG, "js数据返回成功->" + json);
                        return;
                    }
                    // The dialog needs a Context: the Activity, or the Fragment's host Activity.
                    QDCDialog.MessageDialogBuilder builder = new QDCDialog.MessageDialogBuilder(getContext());
                    builder.setTitle(bean.title);
                    // Each button is added only when its label is non-empty, with indices 0, 1 and
                    // 2 for positive, neutral and negative. A click answers with a ResultBean
                    // holding that label, for example positive "OK" gives the JSON of
                    // ResultBean("OK"), then dismisses. Two buttons with the same label therefore
                    // give identical answers.
                    if (!TextUtils.isEmpty(bean.positive))
                        builder.addAction(bean.positive, 0, new QDCDialogAction.ActionListener() {
                            @Override
                            public void onClick(QDCDialog dialog, int index) {
                                String result = GsonUtils.buildGson().toJson(new DialogJSBean.ResultBean(bean.positive));
                                handler.complete(result);
                                LogUtil.logError(TAG, "js数据返回成功->" + result);
                                dialog.dismiss();
                            }
                        });

                    if (!TextUtils.isEmpty(bean.neutral))
                        builder.addAction(bean.neutral, 1, new QDCDialogAction.ActionListener() {
                            @Override
                            public void onClick(QDCDialog dialog, int index) {
                                String result = GsonUtils.buildGson().toJson(new DialogJSBean.ResultBean(bean.neutral));
                                handler.complete(result);
                                LogUtil.logError(TAG, "js数据返回成功->" + result);
                                dialog.dismiss();
                            }
                        });

                    if (!TextUtils.isEmpty(bean.negative))
                        builder.addAction(bean.negative, 2, new QDCDialogAction.ActionListener() {
                            @Override
                            public void onClick(QDCDialog dialog, int index) {
                                String result = GsonUtils.buildGson().toJson(new DialogJSBean.ResultBean(bean.negative));
                                handler.complete(result);
                                LogUtil.logError(TAG, "js数据返回成功->" + result);
                                dialog.dismiss();
                            }
                        });

                    // Dismissing the dialog with an outside touch runs none of the action
                    // listeners above, so the handler gets no answer from them in that case.
                    builder.setCanceledOnTouchOutside(bean.cancelable);
                    QDCDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    String json = new JsReturnBean<>().error("-1", e.getMessage()).build();
                    handler.complete(json);
                    LogUtil.logError(TAG, "js数据返回成功->" + json);
                }
            }
        });
    }

    // ------------------ 工具方法 ----------------------

    private Context getContext() {
        // Same lookup as in StorageJsApi: the Activity first, otherwise the Fragment's host
        // Activity, which may be null while the fragment is detached.
        if (activity != null) {
            return activity;
        }
        if (fragment != null) {
            return fragment.getActivity();
        }
        return null;
    }
}
