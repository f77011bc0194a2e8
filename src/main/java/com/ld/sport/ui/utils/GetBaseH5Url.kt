package com.ld.sport.ui.utils

import com.ld.sport.http.SplashLoader
import io.reactivex.disposables.Disposable

/**
 * Picks the fastest H5 line: probes every line's "/notice/speed" at once; the first one to answer
 * wins and the other probes are dropped. The order of answers decides, not
 * ResponseLineInterceptor.urlMap, which GetOSSUrl uses at the same moment to pick the API line.
 */
class GetBaseH5Url {
    private var listener: GetBaseUrlListener? = null
    private val splashLoader = SplashLoader()

    fun setGetBaseUrlListener(listener: GetBaseUrlListener) {
        this.listener = listener
    }

    fun selectVipFastestLineUrl(lines: MutableList<String>) {
        if (lines.isEmpty()) {
            listener?.onFail()
            return
        }
        val disposables = ArrayList<Disposable>()
        var done = false
        var failed = 0
        for (line in lines) {
            val base = line.trimEnd('/')
            splashLoader.testSpareUrl("$base/notice/speed").subscribe({
                if (done) return@subscribe
                done = true
                disposables.forEach { d -> d.dispose() }
                listener?.onSuccess(base)
            }, {
                if (++failed == lines.size) listener?.onFail()
            }, {}, { d -> disposables.add(d) })
        }
    }

    interface GetBaseUrlListener {
        /** url: the fastest line, without a trailing "/". */
        fun onSuccess(url: String)

        /** No line answered. */
        fun onFail()
    }
}
