package com.ld.sport.http

import com.ld.sport.http.bean.SpareUrlBean
import com.ld.sport.http.core.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Calls on full URLs outside the API: line probes, the line files, game host checks. They go
 * through the app's OkHttp client, whose ResponseLineInterceptor times the probes. A non-2xx
 * reply is an error; the reply code of the line files is not checked.
 */
class SplashLoader {

    interface SplashService {
        @GET
        fun get(@Url url: String): Observable<ResponseBody>

        @GET
        fun getLines(@Url url: String): Observable<BaseResponse<SpareUrlBean>>
    }

    private val service: SplashService = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(RetrofitServiceManager.getInstance().okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(SplashService::class.java)

    /** Probe of a line: url = line + "/notice/speed". */
    fun testSpareUrl(url: String): Observable<ResponseBody> = schedule(service.get(url).doOnNext { it.close() })

    /** The test-api.json line file (data.lines). */
    fun getSpareUrl(url: String): Observable<BaseResponse<SpareUrlBean>> = schedule(service.getLines(url))

    /** The OSS api-domain.json line file (data.android, origin, h5). */
    fun getOSSpareUrl(url: String): Observable<BaseResponse<SpareUrlBean>> = schedule(service.getLines(url))

    /** Check of a game host: url = host + checkApi. */
    fun getCpUrl(url: String): Observable<ResponseBody> = schedule(service.get(url).doOnNext { it.close() })

    /** The caller's public address as plain text. */
    fun getNetworkIp(url: String): Observable<String> =
        schedule(service.get(url).map { it.use { body -> body.string().trim() } })

    private fun <T> schedule(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
