/*
 * Wraps each server endpoint in a method that builds a JSON request body from its arguments,
 * passes it to the Retrofit-generated HttpApi, and subscribes the caller's HttpObserver. One
 * shared instance, created lazily through a holder class, owns an OkHttp client. That client's
 * interceptor adds a platform header and the access token currently stored in MMKV to every
 * request. ApiSubscribe is the one place that sets threading: network work runs on the io
 * scheduler and results come back on the Android main thread. Most calls post a JSON object;
 * findZiliao and checkNewDist pass no body at all.
 */
package com.android.gbyx.http;

import com.android.gbyx.bean.AccountInfoDto;
import com.android.gbyx.bean.CheckDto;
import com.android.gbyx.bean.EnrollDto;
import com.android.gbyx.bean.EnrollPMDDto;
import com.android.gbyx.bean.HomeExpertDto;
import com.android.gbyx.bean.HomeLiveListDto;
import com.android.gbyx.bean.HomeNewSettledDto;
import com.android.gbyx.bean.HomePageDto;
import com.android.gbyx.bean.HomeZiliaotDto;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGiftHistoryAllDto;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.android.gbyx.bean.LiveHistoryDto;
import com.android.gbyx.bean.NewDistDto;
import com.android.gbyx.bean.NumberDto;
import com.android.gbyx.bean.RealNameUserInfoDto;
import com.android.gbyx.bean.RegisterRoleDto;
import com.android.gbyx.bean.UserDto;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpMethods {
    /**
     * Retrofit resolves endpoint paths against this base, so it must keep its trailing slash or
     * the last path segment is dropped. The setting gbyx.api.base points it at another server.
     */
    public static final String baseUrl = System.getProperty("gbyx.api.base", "https://api.example/platform/h5/");

    /**
     * Both are built once in the constructor and never reassigned here; every public method goes
     * through the httpApi proxy.
     */
    private Retrofit retrofit;
    private HttpApi httpApi;

    /**
     * The JVM initializes this holder class only when getInstance first reads INSTANCE, so the
     * constructor runs once, on first use, and concurrent first callers all receive the same
     * object without explicit locking.
     */
    private static class SingleHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Each request gets a 20-second limit for connecting, reading and writing; a slower server
     * reaches the observer's onError as a timeout exception.
     */
    private HttpMethods() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(20, TimeUnit.SECONDS);
        client.readTimeout(20, TimeUnit.SECONDS);
        client.writeTimeout(20, TimeUnit.SECONDS);
        // The token is looked up in MMKV on each request rather than captured once, so a token
        // saved after login applies to the very next call without rebuilding the client. When
        // nothing is stored, the header is still added, carrying the decode default.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("platformType","h5_")
                        .addHeader("X-Access-Token",MMKV.mmkvWithID("gbyx").decodeString("gbyx_token",""))
                        .build());
            }
        });

        // Converter order matters: Retrofit tries the scalars converter first, so String and
        // primitive types are read as plain text, and every other type falls through to Gson.
        retrofit = new Retrofit.Builder()
                .client(client.build())
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        httpApi = retrofit.create(HttpApi.class);
    }


    /**
     * Raw types let any endpoint Observable be paired with any HttpObserver. Subscription, the
     * request itself and disposal run on the io scheduler, while onNext and onError are delivered
     * on the main thread so listeners can update views directly.
     */
    private static void ApiSubscribe(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 账号类型
     * **/
    public void getRegisterRole(Integer userType,HttpObserver<BaseResultDto<List<RegisterRoleDto>>> subscriber) {
        // userType is the only field, so userType 2 produces the body {"userType":2}.
        Map<String,Object> params = new HashMap<>();
        params.put("userType",userType);
        // The same two steps recur in every method below: JSONObject serializes the map, and the
        // body is declared as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getRegisterRole(body),subscriber);
    }

    /**
     * 发送验证码
     * **/
    public void sendMessage(String phone,HttpObserver<BaseResultDto<Object>> subscriber) {
        // Only the phone number is sent; no format check happens here, so a malformed number is
        // rejected, if at all, by the server.
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.sendMessage(body),subscriber);
    }

    /**
     * 注册
     * **/
    public void register(String nickName,String userPhone,String password,String verificationCode,List<String> roleSet,String loginType,HttpObserver<BaseResultDto<Object>> subscriber) {
        // roleSet is a List, which JSONObject writes as a JSON array, so two roles arrive as
        // ["a","b"] rather than as one string. The other five values go out as scalar fields.
        Map<String,Object> params = new HashMap<>();
        params.put("nickName",nickName);
        params.put("userPhone",userPhone);
        params.put("password",password);
        params.put("verificationCode",verificationCode);
        params.put("roleSet",roleSet);
        params.put("loginType",loginType);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.register(body),subscriber);
    }

    /**
     * 登录
     * **/
    public void login(Integer loginType,String userPhone,String password,String verificationCode,HttpObserver<BaseResultDto<UserDto>> subscriber) {
        // The UserDto comes back to the caller untouched; nothing here saves a token, and the
        // interceptor only sends one after it is stored under gbyx_token in the gbyx MMKV store.
        Map<String,Object> params = new HashMap<>();
        params.put("loginType",loginType);
        params.put("userPhone",userPhone);
        params.put("password",password);
        params.put("verificationCode",verificationCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.login(body),subscriber);
    }

    /**
     * 忘记密码
     * **/
    public void forget(String userPhone,String password,String verificationCode,HttpObserver<BaseResultDto<Object>> subscriber) {
        // The reset sends the same phone, password and code fields as login, minus loginType, to a
        // separate endpoint.
        Map<String,Object> params = new HashMap<>();
        params.put("userPhone",userPhone);
        params.put("password",password);
        params.put("verificationCode",verificationCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.forgetPassword(body),subscriber);
    }

    /**
     * 首页
     * **/
    public void findHomePage(HttpObserver<BaseResultDto<List<HomePageDto>>> subscriber) {
        // An empty map serializes to {}, so endpoints that take no arguments still post a valid
        // JSON object.
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.findHomePage(body),subscriber);
    }

    /**
     * 用戶信息
     * **/
    public void getUserInfo(HttpObserver<BaseResultDto<UserDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getUserInfo(body),subscriber);
    }

    /**
     * 最新入驻
     * **/
    public void findNewSettledMessage(HttpObserver<BaseResultDto<List<HomeNewSettledDto>>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.findNewSettledMessage(body),subscriber);
    }

    /**
     * 首页主播介绍
     * **/
    public void findExpert(HttpObserver<BaseResultDto<HomeExpertDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.findExpert(body),subscriber);
    }

    /**
     * 首页资料
     * **/
    public void findZiliao(HttpObserver<BaseResultDto<List<HomeZiliaotDto>>> subscriber) {
        // No body is built or passed here, so the request's shape depends entirely on the HttpApi
        // declaration.
        ApiSubscribe(httpApi.findZiliao(),subscriber);
    }

    /**
     * 首页直播列表
     * **/
    public void liveIndexList(HttpObserver<BaseResultDto<HomeLiveListDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.liveIndexList(body),subscriber);
    }

    /**
     * 直播首页
     * **/
    public void findLiveHomePage(HttpObserver<BaseResultDto<List<HomePageDto>>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.findLiveHomePage(body),subscriber);
    }

    /**
     * 直播详情
     * **/
    public void getLiveDetail(Long id,HttpObserver<BaseResultDto<LiveDetailDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        // The live room is identified under the key id, not roomId.
        params.put("id",id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getLiveDetail(body),subscriber);
    }

    /**
     *最新充值
     * **/
    public void getAccountInfo(HttpObserver<BaseResultDto<AccountInfoDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getAccountInfo(body),subscriber);
    }

    /**
     *发送礼物
     * **/
    public void sendGift(Long roomId,Long giftId,String giftName,Integer sendGiftNum,Integer giftBeansNum,HttpObserver<BaseResultDto<Object>> subscriber) {
        // All five values are sent exactly as given, with no checks; giftBeansNum comes from the
        // caller and is not derived from giftId or sendGiftNum here.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("giftId",giftId);
        params.put("giftName",giftName);
        params.put("sendGiftNum",sendGiftNum);
        params.put("giftBeansNum",giftBeansNum);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.sendGift(body),subscriber);
    }

    /**
     * 礼物记录
     * **/
    public void getGiftHistory(int current,int size,Long roomId,HttpObserver<BaseResultDto<LiveGiftHistoryAllDto>> subscriber) {
        // current and size are paging values passed straight through: current 2 with size 20 sends
        // the fields "current":2 and "size":20 alongside roomId.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("current",current);
        params.put("size",size);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getGiftHistory(body),subscriber);
    }

    /**
     * 检查更新
     * **/
    public void checkNewDist(HttpObserver<BaseResultDto<NewDistDto>> subscriber) {
        // Like findZiliao, this call sends no body.
        ApiSubscribe(httpApi.checkNewDist(),subscriber);
    }

    /**
     * 直播历史
     * **/
    public void findList(Long roomId,HttpObserver<BaseResultDto<LiveHistoryDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.findList(body),subscriber);
    }

    /**
     * 取消预约
     * **/
    public void cancelSub(Long roomId,HttpObserver<BaseResultDto<Object>> subscriber) {
        // cancelSub and sub post the same single roomId field and differ only in the endpoint they
        // call.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.cancelSub(body),subscriber);
    }

    /**
     * 预约
     * **/
    public void sub(Long roomId,HttpObserver<BaseResultDto<Object>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.sub(body),subscriber);
    }

    /**
     * Posts only roomId and expects a list of admin entries back.
     */
    public void getAdminList(Long roomId,HttpObserver<BaseResultDto<List<LiveGroupAdminDto>>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getAdminList(body),subscriber);
    }
    /**
     * 移除管理员
     * **/
    public void removeAdmin(Long roomId,String adminId,HttpObserver<BaseResultDto<Object>> subscriber) {
        // adminId arrives as text but is sent inside a numeric list, so "15" becomes "ids":[15].
        // Long.valueOf throws NumberFormatException for non-numeric or null input; that happens
        // before any request is made, so the observer is never called.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        List<Long> ids = new ArrayList<>();
        ids.add(Long.valueOf(adminId));
        params.put("ids",ids);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.removeAdmin(body),subscriber);
    }
    /**
     * 添加管理员 1禁言 2移除群聊
     * **/
    public void addAdmin(Long roomId, String userId,HttpObserver<BaseResultDto<Object>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        // userId is sent as the string it arrives as, unlike removeAdmin, which parses its id into
        // a number.
        params.put("userId",userId);
        params.put("authority","[1,2]");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.addAdmin(body),subscriber);
    }

    /**
     * 静音
     * **/
    public void mute(Long roomId,int scene,List<String> imUserIds,int shutUpTime,HttpObserver<BaseResultDto<Object>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        params.put("scene",scene);
        params.put("imUserIds",imUserIds);
        // shutUpTime is sent only when scene is 3; for any other scene the argument is ignored.
        // For example, scene 3 with shutUpTime 600 adds "shutUpTime":600, while scene 1 with the
        // same value leaves the key out. imUserIds is written as a JSON array.
        if (scene==3){
            params.put("shutUpTime",shutUpTime);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.mute(body),subscriber);
    }

    /**
     * 检查是否报名
     * **/
    public void checkEnroll(Long roomId,HttpObserver<BaseResultDto<EnrollDto>> subscriber) {
        // checkEnroll, checkPMDEnroll and enroll all send roomId as their only field and differ in
        // endpoint and result type.
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.checkEnroll(body),subscriber);
    }

    /**
     * 检查是否能连麦
     * **/
    public void checkPMDEnroll(Long roomId,HttpObserver<BaseResultDto<EnrollPMDDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.checkPMDEnroll(body),subscriber);
    }

    /**
     * 报名
     * **/
    public void enroll(Long roomId,HttpObserver<BaseResultDto<Object>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("roomId",roomId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.enroll(body),subscriber);
    }

    /**
     * 结束直播
     * **/
    public void stopLive(Long id,HttpObserver<BaseResultDto<Object>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        // Like getLiveDetail and getLiveDetailNumber, this uses the key id, whereas the
        // room-scoped calls above use roomId.
        params.put("id",id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.stopLive(body),subscriber);
    }

    /**
     * 开始连麦
     * **/
    public void enrollPMD(Long correlationId,HttpObserver<BaseResultDto<Object>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("correlationId",correlationId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.enrollPMD(body),subscriber);
    }

    /**
     * 观众数量
     * **/
    public void getLiveDetailNumber(Long id,HttpObserver<BaseResultDto<NumberDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        params.put("id",id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getLiveDetailNumber(body),subscriber);
    }

    /**
     * 检查实名认证
     * ****/
    public void checkRealName(int jxApproveEnum,Long goodsId, Long brandId,HttpObserver<BaseResultDto<CheckDto>> subscriber) {
        Map<String,Object> params = new HashMap<>();
        // All three fields are sent together whatever their values; nothing here chooses between
        // goodsId and brandId.
        params.put("jxApproveEnum",jxApproveEnum);
        params.put("goodsId",goodsId);
        params.put("brandId",brandId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.checkRealName(body),subscriber);
    }

    /**
     * 获取实名认证
     * ****/
    public void getRealName(HttpObserver<BaseResultDto<RealNameUserInfoDto>> subscriber) {
        // Posts an empty {} body; the user is identified only by the token the interceptor adds.
        Map<String,Object> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;"
                + "charset=UTF-8"), new JSONObject(params).toString());
        ApiSubscribe(httpApi.getRealName(body),subscriber);
    }
}
