/*
 * Exercises the network layer against the shared backend and asserts on raw request bodies with
 * substring matches. Bids are made synchronously through runBlocking on
 * IxveTiaRestAdapterImpl.bidRequest. The other tests cover an adapter load whose bid is refused,
 * the tracking helpers, and ApiUtils error and impression reports. BidConfigHolder is shared state
 * that decides whether impressions are sent, so the last test leaves it holding the Banner config.
 */
package com.evvilio.network

import android.app.Activity
import android.os.Bundle
import com.evvilio.Backend
import com.evvilio.Host
import com.evvilio.adapter.EvviLioMediationAdapter
import com.evvilio.ads.native_.IxveTiaNativeAdAdapterListener
import com.evvilio.waitUntil
import com.ixvetia.applovinobf.EmptyResponseParameters
import com.ixvetia.applovinobf.trackBlockedBeforeBid
import com.ixvetia.applovinobf.trackLoadStarted
import com.ixvetia.applovinobf.trackTimeoutBeforeBid
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs C1, C2 and B6: bids, event reports and load tracking against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val server = Backend.server

    /**
     * Every field is fixed except adType, which the backend uses to pick the line items it
     * returns.
     */
    private fun payload(adType: String) = AdRequestPayload(
        "IndianChef", "home", "1.0", adType, "US", "com.BrabeLix.IndianChef", "AppLovinBannerCustomEventLoader",
        "3.0.0", "1", "AppLovin", 1, 320, 50, isDebug = false
    )

    /**
     * bidRequest suspends, so runBlocking waits for the HTTP response. The caller gets both code()
     * and body().
     */
    private fun bid(adType: String) = runBlocking { IxveTiaRestAdapterImpl.bidRequest(AdRequest(payload(adType), "1.0.0", "now")) }

    /**
     * Waits up to 5 s for a body at path that contains every part. The parts include escaped
     * quotes so they match JSON key/value text.
     */
    private fun await(path: String, vararg parts: String) =
        assertNotNull(server.awaitReceived(path, { body -> parts.all { it in body } }, 5_000))

    @Test
    fun bidReturnsTheLineItemsOfItsAdTypeWithAFreshRequestId() {
        val first = bid("Banner").body()!!
        val tags = first.tags!!
        assertEquals(listOf(1, 2), tags.map { it.priority })
        assertEquals("ca-app-pub-1000000000000001/2000000001", tags[1].adUnitId)
        assertEquals(true, first.enableRefresh)
        // A second bid for the same type must carry a different requestId.
        assertNotEquals(first.requestId, bid("Banner").body()!!.requestId)
    }

    @Test
    fun aRefusedBidFailsTheLoad() {
        // No line items exist for Video, so the backend refuses the bid with 404.
        assertEquals(404, bid("Video").code())
        val host = Host()
        // The adapter builds its bid from this holder, so the load below asks for Video and gets
        // the 404.
        AdRequestPayloadHolder.setPayload(payload("Video"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        EvviLioMediationAdapter.getInstance().loadNativeAd(
            EmptyResponseParameters(), activity, 0, host.listener(IxveTiaNativeAdAdapterListener::class.java, "native")
        )
        // waitUntil keeps the main looper running while the bid is in flight.
        waitUntil { host.got("native.onNativeAdLoadFailed") }
        assertEquals(listOf("native.onNativeAdLoadFailed(IxveTiaAdapterError(errorCode=204, message=Bid failed: HTTP 404))"), host.calls)
    }

    @Test
    fun loadTrackingReachesTheBackendAsAdRequestFromMediation() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val extras = Bundle().apply { putString("placementName", "shop") }
        trackLoadStarted(activity, "Banner", "max-unit", extras, "IxveTiaAdapterApplovin")
        await("adRequestFromMediation", "\"result\":\"load_started\"", "\"placementName\":\"shop\"", "\"adType\":\"Banner\"")
        trackBlockedBeforeBid(activity, "Native", "max-unit", null, "Loader", "activity not found")
        // With null extras, the ad unit id "max-unit" is reported as placementName.
        await("adRequestFromMediation", "blocked_before_bid", "\"errorMessage\":\"activity not found\"", "\"placementName\":\"max-unit\"")
        trackTimeoutBeforeBid(activity, "Rewarded", null, null, "Loader", 10_000L)
        await("adRequestFromMediation", "timeout_before_bid", "no bid after 10000ms")
    }

    @Test
    fun errorsAndImpressionsArriveUnlessTheBidTurnsReportingOff() {
        val api = ApiUtils()
        fun impression(event: String) = api.callImpressionRequestAPI(
            "app", "tag-a", "placement", "Banner", event, "", "AdMob", "SUCCESS", "req", "3", "resp", "Loader", "3.0.0", 1500L,
            "US", "s320x50", "AppLovin"
        )
        api.callErrorAPI("CFG-014", "com.BrabeLix.IndianChef", "3.0.0")
        await("error", "\"errorCode\":\"CFG-014\"", "\"appId\":\"com.BrabeLix.IndianChef\"")

        // A line item with no tags and impressionReporting false, used to switch reporting off.
        server.putLineItem("Quiet", """{"tags":[],"impressionReporting":false}""")
        BidConfigHolder.update(bid("Quiet").body()!!)
        impression("dropped")
        // Restores a config that reports impressions, which is also the state later tests see.
        BidConfigHolder.update(bid("Banner").body()!!)
        impression("sent")
        await("impression", "\"event\":\"sent\"", "\"valueMicros\":1500")
        // Checked only after the later "sent" impression has arrived.
        assertFalse(server.received("impression").any { "\"event\":\"dropped\"" in it })
    }
}
