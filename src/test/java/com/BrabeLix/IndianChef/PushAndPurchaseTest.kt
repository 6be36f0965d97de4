/*
 * Checks two app paths under Robolectric. A Firebase messaging intent is resolved to the service
 * this app declares, and that service is started; the notification it posts is then read back from
 * the shadow NotificationManager. PurchaseVerification posts to a local HttpServer, whose /s2s
 * handler queues each JSON body in `posts` and replies with whatever `answer` holds at that
 * moment. The verdict is checked through ShadowLog lines under Utility.LOG_TAG rather than a
 * return value, so tests poll the log and clear it between verdicts.
 */
package com.BrabeLix.IndianChef

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Jobs A6 and A7: push messages become notifications; purchases are posted for verification. */
@RunWith(RobolectricTestRunner::class)
class PushAndPurchaseTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Bridges the server's handler thread, which adds, and the test thread, which polls with a
     * timeout in verify.
     */
    private val posts = LinkedBlockingQueue<JsonObject>()
    /**
     * Read on every request, so a test must change it before calling verify to get a different
     * verdict.
     */
    private var answer = """{"valid":true}"""
    /**
     * Port 0 lets the system pick a free port, which verify reads back from server.address. Each
     * test instance creates and starts its own server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/s2s") { exchange ->
            posts.add(JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject)
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    /**
     * stop(0) closes the server without waiting, releasing the port after each test.
     */
    @After
    fun stop() = server.stop(0)

    /**
     * The package restriction makes resolveService find only this app's MESSAGING_EVENT handler.
     * The service is created and given one onStartCommand (flags 0, startId 1). The method fails
     * with a null-pointer error if no service resolves, and last() throws if nothing was posted.
     */
    private fun deliver(vararg extras: Pair<String, String>): Notification {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val service = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(service) as Class<Service>, intent).create().startCommand(0, 1)
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
    }

    /**
     * Kotlin's toString on a null CharSequence gives "null", so a missing title or text compares
     * as "null", not as a crash.
     */
    private fun Notification.titleAndText() =
        extras.getCharSequence(Notification.EXTRA_TITLE).toString() to extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun deliveredMessageShowsANotificationThatOpensMainActivity() {
        val notification = deliver("title" to "Dinner rush", "body" to "Ten new orders")
        assertEquals("Dinner rush" to "Ten new orders", notification.titleAndText())
        assertEquals("indian_chef_channel", notification.channelId)
        assertEquals(
            MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className
        )
    }

    @Test
    fun dataPayloadWinsOverNotificationPayloadAndDefaultsFillTheRest() {
        // The gcm.notification.* keys form the notification payload. The data key "title" wins
        // over the notification title, while the body still comes from the notification payload.
        val both = deliver("gcm.notification.title" to "Note title", "gcm.notification.body" to "Note body", "title" to "Data title")
        assertEquals("Data title" to "Note body", both.titleAndText())
        // With only an unrelated extra, the title falls back to "Cooking Star" and the text to "".
        assertEquals("Cooking Star" to "", deliver("level" to "3").titleAndText())
    }

    /**
     * The purchase lists two product ids, and the tests expect only the first, gems_100, to be
     * reported. The method waits up to 10 s for the post, and !! fails the test if none came.
     */
    private fun verify(price: String): JsonObject {
        val purchase = Purchase("""{"productIds":["gems_100","gems_500"],"purchaseToken":"token-1"}""", "signature")
        PurchaseVerification(app, "app-token", "http://127.0.0.1:${server.address.port}/s2s").logEventInServerSide(purchase, price, "USD")
        return posts.poll(10, TimeUnit.SECONDS)!!
    }

    /**
     * Polls 100 times at 50 ms, about 5 s in all. lastOrNull returns the newest matching line, so
     * an older verdict from the same test would also match unless the log is cleared.
     */
    private fun awaitResult(): String {
        repeat(100) {
            ShadowLog.getLogsForTag(Utility.LOG_TAG).lastOrNull { it.msg.startsWith("Adjust S2S Info: ") }?.let { return it.msg }
            Thread.sleep(50)
        }
        throw AssertionError("no verification result logged")
    }

    @Test
    fun purchaseIsPostedWithItsAdjustParametersAndAValidAnswerIsLogged() {
        // "$1,234.5" drops the symbol and the grouping comma and is padded to two decimals:
        // "1234.50".
        val body = verify("$1,234.5")
        assertEquals("com.BrabeLix.IndianChef", body["packageName"].asString)
        assertEquals("gems_100", body["productId"].asString)
        assertEquals("token-1", body["token"].asString)
        val adjust = body["adjustParameters"].asJsonObject
        assertEquals("1234.50", adjust["revenue"].asString)
        assertEquals("USD", adjust["currency"].asString)
        assertEquals("app-token", adjust["app_token"].asString)
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).id, adjust["gps_adid"].asString)
        assertEquals("production", adjust["environment"].asString)
        // The message is the prefix, the verdict and the product id joined with no separator.
        assertEquals("Adjust S2S Info: Purchase is validgems_100", awaitResult())
    }

    @Test
    fun unreadablePriceIsZeroAndAnInvalidOrMissingVerdictIsNotValid() {
        answer = """{"valid":false}"""
        // A price that cannot be parsed is sent as revenue "0.00".
        assertEquals("0.00", verify("abc")["adjustParameters"].asJsonObject["revenue"].asString)
        assertEquals("Adjust S2S Info: Purchase is not validgems_100", awaitResult())
        // Without this, awaitResult would return the previous "not valid" line at once.
        ShadowLog.clear()
        // A reply with no "valid" field is treated the same as false.
        answer = "{}"
        verify("1.005")
        assertEquals("Adjust S2S Info: Purchase is not validgems_100", awaitResult())
    }
}
