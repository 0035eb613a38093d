/*
 * Tests the shared HTTP client against a capture server that each test starts on a free local
 * port. The server records every request's cookiew header values and answers with "ok" plus the
 * request path. Before each test the app.server property is pointed at this server, and after each
 * test it is pointed back at the shared replacement server, so later tests reach that one again.
 * The get helper issues one request and settles the main looper, so the callback has run before
 * its outcome is read.
 */
package com.obvotra.lib_common

import android.os.Looper
import com.obvotra.AppTest
import com.obvotra.lib_common.http.OkHttpUtils
import com.obvotra.lib_common.http.RequestCall
import com.obvotra.lib_common.utils.SharedPreferencesUtils
import com.obvotra.settle
import com.sun.net.httpserver.HttpServer
import okhttp3.Call
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HttpTest : AppTest() {
    private val tokens = mutableListOf<List<String>>()
    private lateinit var capture: HttpServer

    @Before
    fun pointAtCapture() {
        // Port 0 lets the system pick a free port; the bound port is read back from
        // capture.address below.
        capture = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        capture.createContext("/") { exchange ->
            tokens.add(exchange.requestHeaders["cookiew"].orEmpty())
            val body = "ok ${exchange.requestURI.path}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        capture.start()
        System.setProperty("app.server", "http://127.0.0.1:${capture.address.port}")
    }

    @After
    fun backToServer() {
        capture.stop(0)
        // Restores the shared server's URL, so tests that follow are not left pointing at a
        // stopped capture server.
        System.setProperty("app.server", server.url())
    }

    private fun get(url: String): Pair<String, Boolean> {
        var delivered: Pair<String, Boolean>? = null
        // The client's get operator takes the URL and a callback. Each outcome is stored together
        // with whether it arrived on the main thread.
        OkHttpUtils.instance[url, object : RequestCall {
            override fun success(result: String) {
                delivered = result to onMain()
            }

            override fun fail(call: Call, e: IOException) {
                delivered = "fail" to onMain()
            }
        }]
        settle(1000)
        // Null here means neither callback ran within the second of settling.
        return delivered!!
    }

    private fun onMain() = Looper.myLooper() == Looper.getMainLooper()

    @Test
    fun theTokenGoesOutOnceOnEveryRequestAndIsHiddenInTheLog() {
        SharedPreferencesUtils.getInstance().putString("token", "secret-token")
        // Both URLs name other hosts, yet the answers come from the capture server with their
        // paths kept. Each of the two requests must carry the saved token exactly once.
        assertEquals("ok /app.php/a", get("http://www.api-host.example/app.php/a").first)
        assertEquals("ok /b", get("https://api.example/b").first)
        assertEquals(listOf(listOf("secret-token"), listOf("secret-token")), tokens)
        val log = ShadowLog.getLogsForTag("LoggingInterceptor").joinToString("\n") { it.msg }
        assertTrue(log.contains("cookiew: ***"))
        assertFalse(log.contains("secret-token"))
    }

    @Test
    fun resultsAndFailuresAreDeliveredOnTheMainThread() {
        assertTrue(get("http://www.api-host.example/x").second)
        // With the capture server stopped, the same request fails, so the fail callback's thread
        // is checked as well.
        capture.stop(0)
        val (result, onMain) = get("http://www.api-host.example/x")
        assertEquals("fail", result)
        assertTrue(onMain)
    }
}
