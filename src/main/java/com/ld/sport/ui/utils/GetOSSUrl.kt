/*
 * Chooses the fastest API base line at startup. It speed-tests candidate lines while, in parallel,
 * fetching a fresh line list from configuration mirrors. start begins a speed round with type "1"
 * on cached or built-in lines, then calls getOSSSignData and getVipH5Line. The two paths meet
 * through spOver (every probe in a round has failed) and ossOver (the mirror fetch has finished):
 * whichever finishes second starts a round with type "2", or the built-in spare round with type
 * "0". getFasttestLineUrl takes the lowest nonzero value in ResponseLineInterceptor.urlMap,
 * switches the base URL and reports through GetBaseUrlListener.
 */
package com.ld.sport.ui.utils

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ld.sport.config.Constant
import com.ld.sport.config.Constants
import com.ld.sport.config.ConstantsUrls
import com.ld.sport.http.RetrofitServiceManager
import com.ld.sport.http.SplashLoader
import com.ld.sport.http.bean.SpareUrlBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ResponseLineInterceptor
import io.reactivex.disposables.Disposable

/**
 * 获取主线路 、备用线路地址
 */
class GetOSSUrl {
    /**
     * Counts the lines in the current round that were skipped or whose probe has answered. It is
     * compared with the list size to tell when the round is over.
     */
    private var lineCount = 0
    /**
     * Receives the round's outcome. Without it, a winner is still switched to, but urlMap is not
     * cleared and nothing is reported.
     */
    private var getBaseUrlListener: GetBaseUrlListener? = null
    /**
     * Starts a round. Each line gets a "/notice/speed" probe, and lineCount and isFirst are reset
     * so the round can finish once. The type decides what an all-failed round does next.
     */
    fun selectFastestLineUrlNew(list: List<String>, type: String) {
        lineCount = 0
        isFirst = true
        if (list.isEmpty()) {
            getFasttestLineUrl(type)
            return
        }
        val disposables = ArrayList<Disposable>()
        var index = 0
        for (element in list) {
            val lineNumber = ++index
            // Lines in Constants.errorIps are skipped unless lineCount has reached size - 1. With
            // three lines where the first two are listed, lineCount goes 0→1→2, so the third is
            // always probed.
            if (Constants.errorIps.contains(element) && lineCount != list.size - 1) {
                ++lineCount
            } else {
                // Zero marks a line as not yet measured. getFasttestLineUrl ignores zeros, so only
                // answered probes can win. indexMap keeps the 1-based position for
                // Constants.lineIndex.
                ResponseLineInterceptor.urlMap[element + "/notice/speed"] = 0
                indexMap[element + "/notice/speed"] = lineNumber
                splashLoader.testSpareUrl(element + "/notice/speed")
                    .subscribe({ ++lineCount
                        // The first successful probe cancels every probe subscribed so far and
                        // ends the round.
                        for (disposable in disposables) {
                            disposable.dispose()
                        }
                        getFasttestLineUrl(type)
                    }, {
                        ++lineCount
                        // Errors only. When every line is counted, spOver is set. A type "1" round
                        // then waits if ossOver is still false, because the mirror fetch starts a
                        // type "2" round when it finishes.
                        if (list.size == lineCount) {
                            //接口获取完毕
                            spOver = true
                            if (ossOver || type == "0" || type == "2") {
                                getFasttestLineUrl(type)
                            }
                        }
                    }, {},
                        { disposable -> disposables.add(disposable) }
                    )
            }
        }
        // No probe was subscribed, for example when every line was skipped, so the round is judged
        // at once instead of waiting forever.
        if (disposables.size == 0) {
            getFasttestLineUrl(type)
        }
    }

    /**
     * Makes getFasttestLineUrl act once per round. The first success and the error paths may all
     * call it.
     */
    private var isFirst = true
    fun getFasttestLineUrl(type: String) {
        if (!isFirst) {
            return
        }
        isFirst = false
        // One past now, so that a line that answered in this very millisecond counts too.
        val currentTimeMillis = System.currentTimeMillis() + 1
        var fastestTime: Long = currentTimeMillis
        val values: Collection<Long> = ResponseLineInterceptor.urlMap.values
        for (value in values) {
            if (value != 0L && value < fastestTime)
                fastestTime = value
        }
        //没有测速成功的线路
        if (fastestTime == currentTimeMillis) {
            // Type "1" (initial lines) moves on to the cached mirror lines with type "2", or to
            // the spare lines. Type "0" (spare lines) reports failure with code. Any other type
            // falls back to the spare lines.
            when (type) {
                "1" -> {
                    // If the mirror fetch has not finished, nothing happens here. The fetch starts
                    // the next round itself once spOver is true.
                    if (ossOver) {
                        val line = SPUtils.getInstance().getString("line")
                        if (!line.isNullOrEmpty()) {
                            val linesList =
                                Gson().fromJson<ArrayList<String>>(line, object : TypeToken<ArrayList<String>>() {}.type)
                            selectFastestLineUrlNew(linesList, "2")
                        } else {
                            enableSpareLine()
                        }
                    }
                }

                "0" -> {
                    getBaseUrlListener!!.onFail(code)
                }

                else -> {
                    enableSpareLine()
                }
            }
        } else {
            val keySet = ResponseLineInterceptor.urlMap.keys
            for (key in keySet) {
                // The first key whose value equals the lowest time wins, so ties follow the map's
                // iteration order. The "/notice/speed" suffix is stripped before switching.
                if (ResponseLineInterceptor.urlMap[key] == fastestTime) {
                    Constants.lineIndex = indexMap[key] ?: -1
                    SwitchBaseUrlUtils.switchBaseUrl(
                        objects,
                        key.replace("/notice/speed".toRegex(), "")
                    )
                    getBaseUrlListener?.let {
                        ResponseLineInterceptor.urlMap.clear()
                        it.onSuccess()
                    }
                    break
                }
            }
        }
    }

    /**
     * Written from the callbacks of both paths. Volatile so each path sees the other's flag.
     */
    @Volatile
    private var spOver = false

    @Volatile
    private var ossOver = false

    //取内置备用线路
    private fun enableSpareLine() {
        selectFastestLineUrlNew(
            arrayListOf(
                "https://route-a.example",
                "https://route-b.example",
                "https://route-c.example",
                "https://route-a.example"
            ), "0"
        )
    }


    private val splashLoader = SplashLoader()

    private val indexMap = HashMap<String, Int>()
    /**
     * Holds the RetrofitServiceManager instance that SwitchBaseUrlUtils receives on every switch.
     */
    private val objects: MutableList<Any> = ArrayList()

    init {
        objects.add(RetrofitServiceManager.getInstance())
    }

    /**
     * The code passed to onFail. It becomes "10001" once every mirror request has failed.
     */
    private var code = "10002"
    /**
     * Races the three probe URLs, using the first answer's lines the same way getOSSSignData does.
     */
    fun getOSSData() {
        val linesList: MutableList<String> = ArrayList()
        var testLines = arrayListOf(
            "https://probe.example/line/test/test-api.json",
            "https://probe.example/line/test/test-api.json",
            "https://probe.example/line/test/test-api.json"
        )
        var num = testLines.size
        var isOver = false
        val disposables = ArrayList<Disposable>()
        for (url in testLines) {
            splashLoader.getSpareUrl(url)
                .subscribe({
                    for (disposable in disposables) {
                        disposable.dispose()
                    }
                    // Probes already in flight may still succeed, so isOver makes only the first
                    // answer count.
                    if (isOver) return@subscribe
                    isOver = true
                    it.data.lines.map {
                        linesList.add(it.url)
                    }
                    val line = Gson().toJson(linesList)
                    SPUtils.getInstance().put("line", line, true)
                    if (spOver) {
                        selectFastestLineUrlNew(linesList, "2")
                    } else {
                        ossOver = true
                    }
                }, {
                    num--
                    if (num == 0) {
                        code = "10001"
                        ossOver = true
                        if (spOver)
                            enableSpareLine()
                    }
                }, {},
                    { disposable -> disposables.add(disposable) }
                )
        }
    }

    /**
     * Fetches api-domain.json from cached mirror hosts ("oss"), or else from built-in mirrors. The
     * first answer that succeeds provides the Android lines, the mirror hosts to cache and the H5
     * lines.
     */
    fun getOSSSignData() {
        val ossUrls = ArrayList<String>()
        var ossIsCache = false
        val oss = SPUtils.getInstance().getString("oss")
        if (!oss.isNullOrEmpty()) {
            val ossHosts =
                Gson().fromJson<ArrayList<String>>(oss, object : TypeToken<ArrayList<String>>() {}.type)
            val ossList = ossHosts.map {
                "${it}/${ConstantsUrls.APPTYPE}/api-domain.json"
            }
            ossUrls.addAll(ossList)
            ossIsCache = true
        } else {
            ossUrls.addAll(
                arrayListOf(
                    "http://mirror-one.example/${ConstantsUrls.APPTYPE}/api-domain.json",
                    "https://mirror-two.example/${ConstantsUrls.APPTYPE}/api-domain.json",
                    "http://203.0.113.10:8090/${ConstantsUrls.APPTYPE}/api-domain.json"
                )
            )
        }
        // Counts down on errors. When it reaches zero, every mirror has failed.
        var num = ossUrls.size
        var isOver = false
        val disposables = ArrayList<Disposable>()
        for (url in ossUrls) {
            splashLoader.getOSSpareUrl(url)
                .subscribe({
                    for (disposable in disposables) {
                        disposable.dispose()
                    }
                    if (isOver) return@subscribe
                    isOver = true
                    val mutableList: MutableList<String> = ArrayList()
                    val spareUrlBean = it.data
                    spareUrlBean.android.map {
                        mutableList.add(it.url)
                    }
                    spareUrlBean.origin?.let {
                        cacheOssLine(it)
                    }
                    spareUrlBean.h5?.let {
                        if (it.isNotEmpty()) {
                            val h5LineList = it.map { it1 -> it1.url }
                            com.luck.picture.lib.tools.SPUtils.getInstance().put(
                                "webLineList",
                                h5LineList.toHashSet(),
                                true
                            )
                            com.luck.picture.lib.tools.SPUtils.getInstance().put(
                                "h5LineList",
                                h5LineList.toHashSet(),
                                true
                            )
                            // The VIP H5 test runs here only if no H5 line is set yet. start
                            // already ran it on the previously cached set.
                            if (Constant.LINE_URL.isNullOrEmpty()) {
                                getVipH5Line()
                            }
                        }
                    }
                    val line = Gson().toJson(mutableList)
                    SPUtils.getInstance().put("line", line, true)
                    // If the speed round has already failed throughout, the fresh lines are tested
                    // now with type "2". Otherwise only ossOver is set, and the round's error path
                    // picks the lines up from "line".
                    if (spOver) {
                        ossOver = true
                        selectFastestLineUrlNew(mutableList, "2")
                    } else {
                        ossOver = true
                    }
                }, {
                    num--
                    if (num == 0) {
                        code = "10001"
                        ossOver = true
                        if (spOver) {
                            //缓存的OSS地址全部失败时清空缓存重试
                            if (ossIsCache) {
                                // After clearing, the retry finds "oss" empty, uses the built-in
                                // mirrors with ossIsCache false, and so cannot clear and retry
                                // again.
                                SPUtils.getInstance().put("oss", "", true)
                                getOSSSignData()
                            } else
                                enableSpareLine()
                        }
                    }
                }, {},
                    { disposable -> disposables.add(disposable) }
                )
        }
    }

    /**
     * Probes each origin host. Each host that answers is added, and "oss" is overwritten with the
     * whole success list. Later launches of getOSSSignData read it from there.
     */
    fun cacheOssLine(list: List<SpareUrlBean.SpareUrlLineBean>) {
        val ossLineList = ArrayList<String>()
        //只有一级域名时补一个随机子域名
        list.map {
            ossLineList.add(
                if (it.url.split(".").size == 2) {
                    if (it.url.contains("://")) {
                        it.url.replace("://", "://" + "${createRandomProt(6)}.")
                    } else {
                        "http://${createRandomProt(6)}.${it.url}"
                    }
                } else {
                    it.url
                }
            )
        }
        val cacheOssList = ArrayList<String>()
        ossLineList.toMutableList().map {
            // Drops one trailing slash so "/${APPTYPE}/api-domain.json" does not create "//".
            if (it.last().toString() == "/") {
                cacheOssList.add(it.substring(0, it.length - 1))
            } else {
                cacheOssList.add(it)
            }
        }
        val ossSuccessList = ArrayList<String>()
        for (url in cacheOssList) {
            splashLoader.getOSSpareUrl("$url/${ConstantsUrls.APPTYPE}/api-domain.json")
                .subscribe({
                    ossSuccessList.add(url)
                    val line = Gson().toJson(ossSuccessList)
                    SPUtils.getInstance().put("oss", line, true)
                }, {}, {},
                    { }
                )
        }
    }

    //生成指定位数字符串
    fun createRandomProt(length: Int): String {
        // Each character is picked from the 26 lowercase letters. Math.random() * 26 lies in [0,
        // 26), so the index is 0 to 25. A length of zero or less gives "".
        var str = ""
        if (length > 0) {
            for (i in 0 until length) {
                str += "abcdefghijklmnopqrstuvwxyz"[(Math.random() * 26).toInt()]
            }
        }
        return str
    }


    fun setGetBaseUrlListener(getBaseUrlListener: GetBaseUrlListener) {
        this.getBaseUrlListener = getBaseUrlListener
    }

    interface GetBaseUrlListener {
        fun onSuccess()
        fun onFail(code: String)
    }

    /**
     * Does nothing until an "h5LineList" set has been stored by getOSSSignData.
     */
    fun getVipH5Line() {
        val h5LineList =
            com.luck.picture.lib.tools.SPUtils.getInstance().getStringSet("h5LineList")
        if (!h5LineList.isNullOrEmpty()) {
            val getBaseH5Url = GetBaseH5Url()
            val getBaseUrlListener = VipH5LineListener()
            getBaseH5Url.setGetBaseUrlListener(getBaseUrlListener)
            getBaseH5Url.selectVipFastestLineUrl(h5LineList.toMutableList())
        }
    }

    /**
     * The speed round starts first, on cached "line" entries or the built-in list. The mirror
     * fetch and the H5 test then run alongside it.
     */
    fun start() {
        val line = SPUtils.getInstance().getString("line")
        if (line.isNullOrEmpty()) {
            selectFastestLineUrlNew(
                arrayListOf(
                    "https://route-a.example",
                    "https://route-b.example",
                    "https://route-c.example",
                    "https://route-a.example"
                ), "1"
            )
        } else {
            val linesList = Gson().fromJson<ArrayList<String>>(line, object : TypeToken<ArrayList<String>>() {}.type)
            selectFastestLineUrlNew(linesList, "1")
        }
        getOSSSignData()
        getVipH5Line()
    }
}
