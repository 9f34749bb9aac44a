/*
 * Declares the Retrofit service for the app's backend, where each method maps to a relative path
 * resolved against the Retrofit base URL. Most calls are POSTs with a prebuilt RequestBody and
 * return an Observable of a BaseResultDto envelope typed to the expected payload. The request runs
 * only when the Observable is subscribed, and it emits one result or an error. Non-2xx responses
 * arrive as HttpException, which ExceptionHandle turns into user messages. getVersion is the one
 * call that differs: it is form-encoded and returns BasePGYERResultDto directly instead of the
 * envelope.
 */
package com.android.gbyx.http;

import com.android.gbyx.bean.AccountInfoDto;
import com.android.gbyx.bean.BasePGYERResultDto;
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

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

interface HttpApi {

    /**
     * The caller serializes the parameters, so this interface does not fix the JSON field names or
     * the content type.
     */
    @POST("anon/user/doRegister")
    Observable<BaseResultDto<Object>> register(@Body RequestBody params);

    @POST("anon/user/doLogin")
    Observable<BaseResultDto<UserDto>> login(@Body RequestBody params);

    @POST("anon/user/forgetPassword")
    Observable<BaseResultDto<Object>> forgetPassword(@Body RequestBody params);

    @POST("anon/smsLog/sendSms")
    Observable<BaseResultDto<Object>> sendMessage(@Body RequestBody params);

    @POST("anon/jxDirectBroadcastingRoom/liveIndexList")
    Observable<BaseResultDto<HomeLiveListDto>> liveIndexList(@Body RequestBody params);

    @POST("anon/jxVideoHistoryLog/findList")
    Observable<BaseResultDto<LiveHistoryDto>> findList(@Body RequestBody params);

    /**
     * The payload is a JSON array, and Gson builds the List from the generic type in this
     * signature.
     */
    @POST("anon/role/getRegisterRole")
    Observable<BaseResultDto<List<RegisterRoleDto>>> getRegisterRole(@Body RequestBody params);

    @POST("anon/homePageLayout/findHomePage")
    Observable<BaseResultDto<List<HomePageDto>>> findHomePage(@Body RequestBody params);

    @POST("anon/homePageLayout/findLiveHomePage")
    Observable<BaseResultDto<List<HomePageDto>>> findLiveHomePage(@Body RequestBody params);

    @POST("anon/jxSettledMessage/findNewSettledMessage")
    Observable<BaseResultDto<List<HomeNewSettledDto>>> findNewSettledMessage(@Body RequestBody params);

    @POST("anon/pcExpert/indexData")
    Observable<BaseResultDto<HomeExpertDto>> findExpert(@Body RequestBody params);

    /**
     * Sends a POST with no body. Its callers pass no parameters.
     */
    @POST("anon/jxMaterial/home/latest/published")
    Observable<BaseResultDto<List<HomeZiliaotDto>>> findZiliao();

    @POST("user/checkRealName")
    Observable<BaseResultDto<CheckDto>> checkRealName(@Body RequestBody params);

    /**
     * The method name and the path differ (checkEnroll calls comingDraw), so search by path when
     * matching it to server logs.
     */
    @POST("jxEventPrize/comingDraw")
    Observable<BaseResultDto<EnrollDto>> checkEnroll(@Body RequestBody params);

    @POST("jxMarqueeApply/save")
    Observable<BaseResultDto<Object>> enrollPMD(@Body RequestBody params);

    @POST("jxMarqueeApply/findById")
    Observable<BaseResultDto<EnrollPMDDto>> checkPMDEnroll(@Body RequestBody params);

    @POST("pcEventApply/add")
    Observable<BaseResultDto<Object>> enroll(@Body RequestBody params);

    @POST("anon/jxDirectBroadcastingRoom/info")
    Observable<BaseResultDto<LiveDetailDto>> getLiveDetail(@Body RequestBody params);

    /**
     * Shares the user/getCurrent path with getRealName. The same response is read into UserDto
     * here and into RealNameUserInfoDto there.
     */
    @POST("user/getCurrent")
    Observable<BaseResultDto<UserDto>> getUserInfo(@Body RequestBody params);

    @POST("jxUserBeansLog/getAccountInfo")
    Observable<BaseResultDto<AccountInfoDto>> getAccountInfo(@Body RequestBody params);

    @POST("jxRoomMember/findList")
    Observable<BaseResultDto<List<LiveGroupAdminDto>>> getAdminList(@Body RequestBody params);

    @POST("jxRoomMember/save")
    Observable<BaseResultDto<Object>> addAdmin(@Body RequestBody params);

    @POST("jxRoomMember/delete")
    Observable<BaseResultDto<Object>> removeAdmin(@Body RequestBody params);

    @POST("jxRoomMember/shutUp")
    Observable<BaseResultDto<Object>> mute(@Body RequestBody params);

    /**
     * The only GET in this interface, and it takes no parameters.
     */
    @GET("anon/file/getMobileFileBag")
    Observable<BaseResultDto<NewDistDto>> checkNewDist();

    @POST("pcGiftDirectBroadcasting/liveAcceptGiftPage")
    Observable<BaseResultDto<LiveGiftHistoryAllDto>> getGiftHistory(@Body RequestBody params);

    /**
     * Like the other Object-typed calls, the payload is not read into a typed DTO, so callers get
     * at most the envelope's fields.
     */
    @POST("pcGiftDirectBroadcasting/sendGift")
    Observable<BaseResultDto<Object>> sendGift(@Body RequestBody params);

    @POST("jxDirectBroadcastingRoom/destroyGroup")
    Observable<BaseResultDto<Object>> stopLive(@Body RequestBody params);

    @POST("pcDirectBroadcastingSubscribe/add")
    Observable<BaseResultDto<Object>> sub(@Body RequestBody params);

    @POST("pcDirectBroadcastingSubscribe/del")
    Observable<BaseResultDto<Object>> cancelSub(@Body RequestBody params);

    /**
     * Same endpoint as getUserInfo, read with a different DTO. Changes to that response affect
     * both methods.
     */
    @POST("user/getCurrent")
    Observable<BaseResultDto<RealNameUserInfoDto>> getRealName(@Body RequestBody params);

    @POST("anon/jxDirectBroadcastingRoom/findById")
    Observable<BaseResultDto<NumberDto>> getLiveDetailNumber(@Body RequestBody params);

    @FormUrlEncoded
    @POST("app/check")
    Observable<BasePGYERResultDto> getVersion(@Field("_api_key") String api_key,@Field("appKey") String appKey);
}
