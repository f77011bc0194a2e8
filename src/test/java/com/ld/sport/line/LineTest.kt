/*
 * Tests which line the app picks when MainActivity starts, and the renaming of response keys in
 * the app's OkHttp client. caches puts a line list and an OSS list into SPUtils, makes a
 * MockWebServer answer every request with one domain JSON, and resets the Retrofit base URL and
 * Constant.LINE_URL, so each start begins from the defaults. Dead lines are stub servers that were
 * started and stopped at once, so connections to them fail. The last two tests use the client and
 * ResponseFieldMappings directly, with no activity.
 */
package com.ld.sport.line

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.ld.sport.R
import com.ld.sport.TestSupport
import com.ld.sport.TestSupport.texts
import com.ld.sport.TestSupport.waitFor
import com.ld.sport.config.Constant
import com.ld.sport.config.Constants
import com.ld.sport.config.ConstantsUrls
import com.ld.sport.http.ResponseFieldMappings
import com.ld.sport.http.RetrofitServiceManager
import com.ld.sport.ui.main.MainActivity
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Issue 8: line selection at the app's start against local lines, and the response key mapping in the app's OkHttp client. */
@RunWith(RobolectricTestRunner::class)
class LineTest {
    private val server = TestSupport.startServer()
    /**
     * Lines are saved and compared without a trailing slash, while the Retrofit base URL keeps
     * one, as the assertion in the first test shows.
     */
    private val live = server.baseUrl().trimEnd('/')
    private val mock = MockWebServer()

    @After
    fun stop() {
        server.stop()
        mock.shutdown()
    }

    /** A local line that no longer answers (a stub server started and stopped again). */
    private fun deadLine() = StubServer.start(0).run { stop(); baseUrl().trimEnd('/') }

    /** Caches the lines and an OSS list whose only entry serves api-domain.json with the given android and h5 lines. */
    private fun caches(lines: List<String>, android: List<String>, h5: List<String>) {
        val self = mock.url("/").toString().trimEnd('/')
        // The domain body: code 200, the android line list, an "origin" list holding the mock
        // itself, and the h5 line list.
        val domain = mapOf("code" to 200, "data" to mapOf("android" to android.map { mapOf("url" to it) },
            "origin" to listOf(mapOf("url" to self)), "h5" to h5.map { mapOf("url" to it) }))
        mock.dispatcher = object : Dispatcher() {
            // Every path, whatever it is, gets the same domain body.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Gson().toJson(domain))
        }
        // The third argument makes SPUtils commit the write at once rather than apply it later, so
        // the values are saved before the activity starts.
        SPUtils.getInstance().put("line", Gson().toJson(lines), true)
        SPUtils.getInstance().put("oss", Gson().toJson(listOf(self)), true)
        RetrofitServiceManager.getInstance().setBaseUrl(ConstantsUrls.BASE_URL)
        // Cleared so that the wait in the first test only passes once the start has set a line
        // again.
        Constant.LINE_URL = null
    }

    @Test
    fun startChoosesTheAnsweringLineAndLoadsTheHomeFromIt() {
        val dead = deadLine()
        // The cached list puts the dead line first, so the start must skip it and use the live
        // one.
        caches(listOf(dead, live), listOf(live, dead), listOf(dead, live))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { texts(activity.window.decorView).containsAll(listOf("Hot", "Fruit Party")) }
        assertEquals("$live/", RetrofitServiceManager.getInstance().baseUrl)
        assertEquals(2, Constants.lineIndex)
        waitFor { Constant.LINE_URL == live && SPUtils.getInstance().getString("oss") == Gson().toJson(listOf(mock.url("/").toString().trimEnd('/'))) }
        // After the start, the saved line list is the android list from the domain JSON, not the
        // list that was cached.
        assertEquals(Gson().toJson(listOf(live, dead)), SPUtils.getInstance().getString("line"))
        // The h5 lines go into a separate SPUtils as a set, so their order is not checked.
        assertEquals(setOf(dead, live), com.luck.picture.lib.tools.SPUtils.getInstance().getStringSet("webLineList"))
    }

    @Test
    fun noLineAnsweringShowsTheFailureCode() {
        // Every line is dead and the h5 list is empty, so no line answers.
        caches(listOf(deadLine(), deadLine()), listOf(deadLine()), emptyList())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.tv_main_status)
        // Allows up to 30 s for the attempts on every dead line to end before the status is
        // checked.
        waitFor(30_000) { status.text.toString() == "No line could be reached (code 10002)" }
        // The base URL stays at the default, and the home never loads.
        assertEquals(ConstantsUrls.BASE_URL, RetrofitServiceManager.getInstance().baseUrl)
        assertFalse(texts(activity.window.decorView).contains("Hot"))
    }

    @Test
    fun appClientRenamesTheKeysOfMappedPathsOnly() {
        // The mapped path and "/other" get the same body; the two query variants send the mapped
        // path a body that is not JSON and an empty body.
        val bodies = mapOf("/sport/front/IMYS/req/GETBALANCE" to """{"stc":0,"av":12.5}""", "/other" to """{"stc":0,"av":12.5}""",
            "/sport/front/IMYS/req/GETBALANCE?x" to "not json", "/sport/front/IMYS/req/GETBALANCE?y" to "")
        mock.dispatcher = object : Dispatcher() {
            // request.path includes the query string, so each key picks its own body; getValue
            // throws for a path not in the map.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(bodies.getValue(request.path!!))
        }
        val client = RetrofitServiceManager.getInstance().okHttpClient
        val got = bodies.keys.map { client.newCall(Request.Builder().url(mock.url(it)).build()).execute().body!!.string() }
        // Only the mapped path renames its keys, stc becoming StatusCode and av AvailableBalance;
        // even with a query on the mapped path, a body that is not JSON and an empty body come
        // back as sent.
        assertEquals(listOf("""{"StatusCode":0,"AvailableBalance":12.5}""", """{"stc":0,"av":12.5}""", "not json", ""), got)
    }

    @Test
    fun deepRenameWalksListsAndNestedMaps() {
        // The av keys sit inside a nested map and inside a list in that map; every level is
        // renamed, while keys with no mapping, such as x and l, keep their names.
        val data = listOf(mapOf("stc" to 0, "x" to mapOf("av" to 1.5, "l" to listOf(mapOf("av" to 2)))))
        assertEquals(listOf(mapOf("StatusCode" to 0, "x" to mapOf("AvailableBalance" to 1.5, "l" to listOf(mapOf("AvailableBalance" to 2))))),
            ResponseFieldMappings.parseResponseScheme("/sport/front/IMYS/req/GETBALANCE", data))
    }
}
