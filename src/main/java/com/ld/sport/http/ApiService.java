/*
 * Declares the platform endpoints as Retrofit methods. The paths have no leading slash, so they
 * resolve under whatever base URL RetrofitServiceManager holds when the service is created. Each
 * call returns a cold Observable of the BaseResponse wrapper, sent only when subscribed. @Body
 * objects and maps are written as JSON by the Gson converter, and the client's interceptor adds
 * the Authorization header. TicketControllerLoader wraps these calls to schedule them, check the
 * reply code and turn failures into ApiException.
 */
package com.ld.sport.http;

import com.example.verificationcodedemo.model.Input;
import com.example.verificationcodedemo.model.WordCaptchaGetIt;
import com.ld.sport.http.bean.CoinBean;
import com.ld.sport.http.bean.GamePostAmountBean;
import com.ld.sport.http.bean.GamePostBean;
import com.ld.sport.http.bean.GameUrlBean;
import com.ld.sport.http.bean.InboxBean;
import com.ld.sport.http.bean.PhoneInfoBean;
import com.ld.sport.http.bean.PromotionBean;
import com.ld.sport.http.bean.SuperVipBean;
import com.ld.sport.http.bean.UserInfoDetailsBean;
import com.ld.sport.http.bean.ValidatePhoneRequestBean;
import com.ld.sport.http.core.BaseResponse;
import com.ld.sport.ui.login.LoginResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The platform API, relative to the current line (RetrofitServiceManager's base URL). */
public interface ApiService {
    /**
     * The body map is sent as a JSON object of its string pairs, and the reply's data is parsed as
     * LoginResponse.
     */
    @POST("api/user/login")
    Observable<BaseResponse<LoginResponse>> login(@Body Map<String, String> body);

    @GET("api/user/details")
    Observable<BaseResponse<UserInfoDetailsBean>> queryUserDetails();

    @GET("api/coin/list")
    Observable<BaseResponse<List<CoinBean>>> queryCoinList();

    @GET("api/config/country")
    Observable<BaseResponse<Beans.CountryCurrencyLanguageParentBean>> queryCountryCurrencyLanguage();

    @GET("api/captcha/get")
    Observable<BaseResponse<Input<WordCaptchaGetIt>>> queryImageCap2();

    @POST("api/captcha/check")
    Observable<BaseResponse<Object>> checkImageCap(@Body Map<String, String> body);

    /**
     * The raw BaseResponse leaves the reply's data untyped, so only its code and message carry
     * meaning to the caller.
     */
    @SuppressWarnings("rawtypes")
    @POST("api/sms/send")
    Observable<BaseResponse> sendPhoneCode(@Body LoginBean bean);

    @POST("api/user/phone/bind")
    Observable<BaseResponse<Object>> bindPhone(@Body PhoneInfoBean bean);

    @POST("api/user/phone/login-verify")
    Observable<BaseResponse<LoginResponse>> validPhoneCode(@Body ValidatePhoneRequestBean bean);

    @POST("api/user/phone/verify-old")
    Observable<BaseResponse<Object>> verifyPhone(@Body Map<String, String> body);

    @POST("api/user/phone/change")
    Observable<BaseResponse<Object>> updatePhone(@Body Map<String, String> body);

    @POST("api/user/trade-password/reset")
    Observable<BaseResponse<Object>> resetTradePassword(@Body Map<String, String> body);

    @GET("api/notice/list")
    Observable<BaseResponse<List<InboxBean>>> queryMemberNoticeList(@Query("type") String type);

    @GET("api/banner/carousel")
    Observable<BaseResponse<Beans.BannerBean>> queryCarouselList();

    /**
     * This uses the same path as queryBannerByRouteUrl; the two differ only in which query key
     * identifies the promotion.
     */
    @GET("api/banner/detail")
    Observable<BaseResponse<PromotionBean>> queryBannerById(@Query("id") String id);

    @GET("api/banner/detail")
    Observable<BaseResponse<PromotionBean>> queryBannerByRouteUrl(@Query("routeUrl") String routeUrl);

    @GET("api/contact/bottom")
    Observable<BaseResponse<List<Beans.BottomContactDotBean>>> bottomContact();

    @GET("api/game/menu")
    Observable<BaseResponse<Beans.AmusementGameBean>> queryPlatformMenuForOverseas();

    /**
     * The reply data is a bare list, unlike the menu, hot, list and collect queries, which arrive
     * wrapped in AmusementGameBean.
     */
    @GET("api/game/hot-slot")
    Observable<BaseResponse<List<Beans.AmusementGamePlateformListBean>>> querySlotHotGameForOverseas(@Query("serviceType") String serviceType);

    @GET("api/game/hot")
    Observable<BaseResponse<Beans.AmusementGameBean>> queryHotGameForOverseas(@Query("gameType") String gameType, @Query("serviceType") String serviceType);

    @GET("api/game/list")
    Observable<BaseResponse<Beans.AmusementGameBean>> queryGameListForOverseas(@Query("serviceType") String serviceType);

    @GET("api/game/collect")
    Observable<BaseResponse<Beans.AmusementGameBean>> queryCollectGameForOverseas(@Query("gameType") String gameType, @Query("serviceType") String serviceType);

    /**
     * One endpoint both adds and removes a favourite; the direction travels in the body map.
     */
    @POST("api/game/collect/toggle")
    Observable<BaseResponse<Object>> collectGame(@Body Map<String, String> body);

    @GET("api/game/collect/ids")
    Observable<BaseResponse<List<String>>> queryCollectGameID();

    /**
     * It takes a body even with nothing to send, so the POST still carries a JSON object.
     */
    @POST("api/game/collect/clear")
    Observable<BaseResponse<Object>> clearCollectGame(@Body Map<String, String> body);

    @POST("api/game/open")
    Observable<BaseResponse<GameUrlBean>> openGame(@Body GamePostBean bean);

    /**
     * The body holds only serviceType, which names the platform wallet to move back.
     */
    @POST("api/game/amount-out")
    Observable<BaseResponse<Object>> amountOut(@Body GamePostAmountBean bean);

    @GET("api/promo/super-vip")
    Observable<BaseResponse<SuperVipBean>> querySuperMemberDay();

    /**
     * An empty body is enough, and the reply is a SuperVipBean like the query above.
     */
    @POST("api/promo/super-vip/receive")
    Observable<BaseResponse<SuperVipBean>> receiveSuperMemberDay(@Body Map<String, String> body);
}
