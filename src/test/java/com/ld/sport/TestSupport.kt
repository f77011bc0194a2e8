package com.ld.sport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.ld.sport.http.RetrofitServiceManager
import com.ld.sport.ui.utils.AppSPUtils
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.StubServer

/** Shared test plumbing: the in-process stub server, the line caches pointed at it, and main-looper waits. */
object TestSupport {
    /** Starts the stub server and points the app's line caches and API client at it. */
    fun startServer(): StubServer {
        val server = StubServer.start(0)
        val line = server.baseUrl().trimEnd('/')
        SPUtils.getInstance().put("line", Gson().toJson(listOf(line)), true)
        SPUtils.getInstance().put("oss", Gson().toJson(listOf(line)), true)
        RetrofitServiceManager.getInstance().setBaseUrl(line)
        return server
    }

    fun login(server: StubServer, account: String = "demo01") {
        AppSPUtils.getInstance().put("token", server.token(account))
        AppSPUtils.getInstance().put("user_account", account)
    }

    /** Runs the main looper (its clock included, so frames lay views out) until [condition] holds; network answers arrive from Rx io threads. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** The texts of every shown TextView under [view], in tree order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        return own + children
    }

    /** Runs [block], then throws the first error that an Rx callback threw (on a device it ends the app; here it is only printed). */
    fun failOnCallbackErrors(block: () -> Unit) {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        try { block() } finally { RxJavaPlugins.reset() }
        errors.firstOrNull()?.let { throw it }
    }
}
