/*
 * Wraps each ApiService call in one pipeline. The reply code is checked, then either the whole
 * reply or its data is passed on, and any failure becomes an ApiException. The request runs on the
 * io scheduler and the result is delivered on the Android main thread. Form-style requests get
 * their JSON body from body(), built from alternating keys and values. A fresh ApiService is taken
 * per call, so a line chosen through RetrofitServiceManager.setBaseUrl applies to every request
 * made after it.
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
import com.ld.sport.http.core.ApiException;
import com.ld.sport.http.core.BaseResponse;
import com.ld.sport.ui.login.LoginResponse;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * The app's calls to the platform API. Each emits on the main thread either the reply's data
 * ("unwrapped") or the whole reply, as its callers read it; a reply code other than 200 and any
 * HTTP or network failure arrive at onError as ApiException.
 */
public class TicketControllerLoader {
    /**
     * This is the code inside the reply body, not the HTTP status; HTTP errors reach
     * toApiException separately.
     */
    private static final int OK = 200;
    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile TicketControllerLoader instance;

    /**
     * The instance is built lazily on first use, and later calls return the same one.
     */
    public static TicketControllerLoader getInstance() {
        if (instance == null) {
            synchronized (TicketControllerLoader.class) {
                if (instance == null) instance = new TicketControllerLoader();
            }
        }
        return instance;
    }

    /**
     * The service is not cached, because RetrofitServiceManager.create binds to whichever base URL
     * is current.
     */
    private ApiService api() {
        return RetrofitServiceManager.getInstance().create(ApiService.class);
    }

    // ---------- account ----------

    public Observable<LoginResponse> login(String account, String pwdMd5) {
        // pwdMd5 is sent as given under the key password; no hashing happens here.
        return unwrap(api().login(body("account", account, "password", pwdMd5)));
    }

    public Observable<UserInfoDetailsBean> queryUserDetails() {
        return unwrap(api().queryUserDetails());
    }

    public Observable<List<CoinBean>> queryCoinList() {
        return unwrap(api().queryCoinList());
    }

    public Observable<Beans.CountryCurrencyLanguageParentBean> queryCountryCurrencyLanguage() {
        return unwrap(api().queryCountryCurrencyLanguage());
    }

    public Observable<BaseResponse<Input<WordCaptchaGetIt>>> queryImageCap2() {
        return whole(api().queryImageCap2());
    }

    public Observable<BaseResponse<Object>> checkImageCap(String token, String x, String phone) {
        // The three arguments become the keys token, x and phone of the JSON body.
        return whole(api().checkImageCap(body("token", token, "x", x, "phone", phone)));
    }

    @SuppressWarnings("rawtypes")
    public Observable<BaseResponse> sendPhoneCode(LoginBean bean) {
        // The raw type passes through whole unchanged, and only its code is checked.
        return whole(api().sendPhoneCode(bean));
    }

    public Observable<BaseResponse<Object>> bindPhone(PhoneInfoBean bean) {
        return whole(api().bindPhone(bean));
    }

    public Observable<LoginResponse> validPhoneCode(ValidatePhoneRequestBean bean) {
        // Phone-code login yields a LoginResponse like login does, taken from the reply's data.
        return unwrap(api().validPhoneCode(bean));
    }

    /** phone is the national number; the server gets areaCode + phone. */
    public Observable<BaseResponse<Object>> verifyPhone(String phone, String areaCode, String code) {
        // For areaCode "86" and phone "123456", the body has phone "86123456" and areaCode "86".
        return whole(api().verifyPhone(body("phone", areaCode + phone, "areaCode", areaCode, "code", code)));
    }

    /** phone is the new national number; the server gets areaCode + phone. */
    public Observable<BaseResponse<Object>> updatePhone(String phone, String areaCode, String code) {
        // The number is joined the same way as in verifyPhone: the new number is sent with
        // areaCode prefixed.
        return whole(api().updatePhone(body("phone", areaCode + phone, "areaCode", areaCode, "code", code)));
    }

    /** phone is areaCode + number, password the MD5 of the new fund password. */
    public Observable<BaseResponse<Object>> resetTradePassword(String phone, String password, String code, String areaCode) {
        // Unlike verifyPhone, phone is passed on as given, so the caller must already have joined
        // the area code.
        return whole(api().resetTradePassword(body("phone", phone, "password", password, "code", code, "areaCode", areaCode)));
    }

    // ---------- notices and promotions ----------

    public Observable<List<InboxBean>> queryMemberNoticeList(String type) {
        return unwrap(api().queryMemberNoticeList(type));
    }

    public Observable<BaseResponse<Beans.BannerBean>> queryCarouselList() {
        return whole(api().queryCarouselList());
    }

    public Observable<BaseResponse<PromotionBean>> queryBannerById(String id) {
        return whole(api().queryBannerById(id));
    }

    public Observable<BaseResponse<PromotionBean>> queryBannerByRouteUrl(String routeUrl) {
        return whole(api().queryBannerByRouteUrl(routeUrl));
    }

    public Observable<BaseResponse<List<Beans.BottomContactDotBean>>> bottomContact() {
        return whole(api().bottomContact());
    }

    public Observable<BaseResponse<SuperVipBean>> querySuperMemberDay() {
        return whole(api().querySuperMemberDay());
    }

    public Observable<BaseResponse<SuperVipBean>> receiveSuperMemberDay() {
        // An empty HashMap still serialises to {}, so the POST has a JSON body.
        return whole(api().receiveSuperMemberDay(new HashMap<>()));
    }

    // ---------- games ----------

    public Observable<Beans.AmusementGameBean> queryPlatformMenuForOverseas() {
        return unwrap(api().queryPlatformMenuForOverseas());
    }

    public Observable<List<Beans.AmusementGamePlateformListBean>> querySlotHotGameForOverseas(String serviceType) {
        return unwrap(api().querySlotHotGameForOverseas(serviceType));
    }

    public Observable<Beans.AmusementGameBean> queryHotGameForOverseas(String gameType, String serviceType) {
        return unwrap(api().queryHotGameForOverseas(gameType, serviceType));
    }

    public Observable<Beans.AmusementGameBean> queryGameListForOverseas(String serviceType) {
        return unwrap(api().queryGameListForOverseas(serviceType));
    }

    public Observable<Beans.AmusementGameBean> queryCollectGameForOverseas(String gameType, String serviceType) {
        return unwrap(api().queryCollectGameForOverseas(gameType, serviceType));
    }

    /** addOrDel: "1" adds, "2" removes. */
    public Observable<BaseResponse<Object>> collectGame(String serviceType, String gameId, String addOrDel) {
        // addOrDel is forwarded unchecked, so any other value reaches the server as it is.
        return whole(api().collectGame(body("serviceType", serviceType, "gameId", gameId, "addOrDel", addOrDel)));
    }

    public Observable<List<String>> queryCollectGameID() {
        return unwrap(api().queryCollectGameID());
    }

    public Observable<BaseResponse<Object>> clearCollectGame() {
        return whole(api().clearCollectGame(new HashMap<>()));
    }

    public Observable<GameUrlBean> openGame(GamePostBean bean) {
        // The reply's GameUrlBean is passed on, and a reply without data fails with -2.
        return unwrap(api().openGame(bean));
    }

    public Observable<BaseResponse<Object>> amountOut(GamePostAmountBean bean) {
        return whole(api().amountOut(bean));
    }

    // ---------- pipeline ----------

    private static Map<String, String> body(String... keysAndValues) {
        // Reads pairs: each even index is a key and the next index is its value. An odd count
        // drops the last key, so body("a","1","b") gives {a=1}, and a repeated key keeps its last
        // value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("rawtypes")
    private static void check(BaseResponse response) {
        // message is preferred as the error text; remark is used only when message is null.
        if (response.code != OK) {
            throw new ApiException(response.code, response.message != null ? response.message : response.remark);
        }
    }

    /** Emits the whole reply once its code is 200. */
    @SuppressWarnings("rawtypes")
    private static <R extends BaseResponse> Observable<R> whole(Observable<R> call) {
        // The check runs inside map, so its ApiException flows down as an error and schedule
        // passes it through unchanged.
        return schedule(call.map(r -> {
            check(r);
            return r;
        }));
    }

    /** Emits the reply's data once its code is 200; a missing data is an error (-2). */
    private static <T> Observable<T> unwrap(Observable<BaseResponse<T>> call) {
        // RxJava 2 forbids a null from map, so a null data is turned into a coded ApiException
        // here instead of a NullPointerException.
        return schedule(call.map(r -> {
            check(r);
            if (r.data == null) throw new ApiException(-2, "empty reply");
            return r.data;
        }));
    }

    /**
     * Error mapping sits before the thread switches, so each upstream error, whether from HTTP,
     * parsing or check, reaches onError as an ApiException on the main thread.
     */
    private static <T> Observable<T> schedule(Observable<T> observable) {
        return observable
                .onErrorResumeNext((Throwable t) -> Observable.error(toApiException(t)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Codes: an ApiException is kept as it is, and an HttpException keeps its HTTP status, so 404
     * stays 404. An IOException, including the client's 10-second timeouts, gives -1, with
     * "network error" when it has no message. A JsonParseException gives -3 with its message, and
     * anything else gives -3 with the message as text, "null" when absent.
     */
    static ApiException toApiException(Throwable t) {
        if (t instanceof ApiException) return (ApiException) t;
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            return new ApiException(e.code(), e.getMessage());
        }
        if (t instanceof IOException) return new ApiException(-1, t.getMessage() != null ? t.getMessage() : "network error");
        if (t instanceof JsonParseException) return new ApiException(-3, t.getMessage());
        return new ApiException(-3, String.valueOf(t.getMessage()));
    }
}
