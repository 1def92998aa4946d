/*
 * Tests NetworkManager against a MockWebServer on a loopback port. It covers services built from
 * interfaces, common headers on every request, caching of repeats, instances pooled per task name,
 * and base URLs looked up by service class name. Api takes a full URL on each call through @Url,
 * while StatsApi's relative path is resolved against a task's base URL.
 */
package com.ralbetec.jalnoren.bbnetwork

import com.jalnoren.app.MainActivity
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url
import rx.Observable
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    interface Api {
        @GET
        fun get(@Url url: String): Call<Map<String, String>>

        @GET
        fun rx(@Url url: String): Observable<Map<String, String>>
    }

    interface StatsApi {
        @GET("ping")
        fun ping(): Call<ResponseBody>
    }

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; server.url gives the real address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun serviceCallsTheServerWithCommonHeadersThroughConverterAndRx() {
        // Responses are served in queue order, so the first goes to /goods and the second to
        // /other.
        server.enqueue(MockResponse().setBody("{\"name\":\"castle\"}"))
        server.enqueue(MockResponse().setBody("{\"name\":\"ocean\"}"))
        val api = NetworkManager.create(Api::class.java)
        assertEquals("castle", api.get(server.url("/goods").toString()).execute().body()!!["name"])
        // The Observable return type goes through the Rx adapter; toBlocking waits for the first
        // item.
        assertEquals("ocean", api.rx(server.url("/other").toString()).toBlocking().first()["name"])
        // the 30-day cache answers a repeat
        assertEquals("castle", api.get(server.url("/goods").toString()).execute().body()!!["name"])
        // Only two responses were queued and two requests arrived, so the repeat was answered
        // without the server.
        assertEquals(2, server.requestCount)
        val request = server.takeRequest()
        assertEquals("/goods", request.path)
        assertEquals("jalnoren_app", request.getHeader("appKey"))
        assertEquals("android", request.getHeader("platform"))
        // The two maps are equal only if every common header key was present on the request.
        assertEquals(NetworkManager.getInstance().commonHeaders, NetworkManager.getInstance().commonHeaders.filterKeys { request.getHeader(it) != null })

        // No base URL is known until setBaseUrl; after that, the default instance's URL is found
        // under the Api class name.
        assertNull(NetworkManager.getBaseUrl(Api::class.java.name))
        NetworkManager.getInstance().setBaseUrl(server.url("/").toString())
        assertEquals(server.url("/"), NetworkManager.getBaseUrl(Api::class.java.name))
        assertNull(NetworkManager.getBaseUrl(null))
        assertNull(NetworkManager.getBaseUrl(""))
    }

    @Test
    fun tasksArePooledAndEachGetsTheSetup() {
        assertSame(NetworkManager.getInstance("shop"), NetworkManager.getInstance("shop"))
        assertNotSame(NetworkManager.getInstance(), NetworkManager.getInstance("shop"))
        assertEquals(100L * 1024 * 1024, NetworkManager.getInstance().cacheSize)
        assertEquals(100L * 1024 * 1024, NetworkManager.getInstance("shop").cacheSize)
    }

    @Test
    fun aSecondTaskBuildsItsServicesOverItsOwnBaseUrl() {
        server.enqueue(MockResponse().setBody("pong"))
        // setBaseUrl returns the instance. The trailing slash matters, since Retrofit rejects a
        // base URL without one, and ping resolves to /stats/ping.
        val stats = NetworkManager.getInstance("stats").setBaseUrl(server.url("/stats/").toString())
        assertEquals("pong", stats.create(StatsApi::class.java).ping().execute().body()!!.string())
        val request = server.takeRequest()
        assertEquals("/stats/ping", request.path)
        assertEquals("jalnoren_app", request.getHeader("appKey"))
        assertEquals(server.url("/stats/"), NetworkManager.getBaseUrl(StatsApi::class.java.name))
    }

    @Test
    fun headersKeepOnlyPresentNonEmptyFields() {
        // b is empty and c was never set, so both are dropped; appKey is still returned although
        // it was not put.
        NetworkManager.getInstance().initWebData(WebData().put("a", "x").put("b", ""))
        assertEquals(mapOf("a" to "x", "appKey" to "jalnoren_app"),
            NetworkManager.getInstance().getHeaders(arrayOf("a", "b", "c", "appKey")))
        assertNull(NetworkManager.getStringInstance().getHeaders(arrayOf("a")))
    }
}
