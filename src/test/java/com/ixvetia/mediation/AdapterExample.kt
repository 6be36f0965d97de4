/*
 * Runs the adapter end to end like a host SDK would, printing each listener call instead of
 * asserting. It builds IxveTiaApplovinAdapter from the AppLovinSdk instance, initializes it, then
 * loads and shows banner, interstitial, rewarded and native in turn. Each step waits on Host's
 * recorded calls before the next one starts. Full-screen ads are closed, and the reward granted,
 * by reaching the loaded ads held by AdMobManager.
 */
package com.ixvetia.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import com.evvilio.Backend
import com.evvilio.Host
import com.evvilio.admob.AdMobManager
import com.evvilio.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Plays the MAX SDK against the ad backend stand-in: builds the adapter, initializes it, then
 * loads and shows each format, printing what the MAX listeners get. Run it with the README's
 * adapter example command.
 */
@RunWith(RobolectricTestRunner::class)
class AdapterExample {
    @Test
    fun run() {
        // Touching Backend.server starts it and sets ApiClient's base URL before the adapter sends
        // anything.
        println("Ad backend stand-in at ${Backend.server.url()}")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = Host()
        val adapter = IxveTiaApplovinAdapter(AppLovinSdk.getInstance(activity))
        // Empty initialization parameters are passed. The callback only prints the status and any
        // error.
        adapter.initialize(object : MaxAdapterInitializationParameters {}, activity) { status, error ->
            println("initialize: $status ${error ?: ""}")
        }

        var bannerView: View? = null
        val banner = host.listener(MaxAdViewAdapterListener::class.java, "banner")
        // Passes the ad unit "max-banner" with placementName "home". The wrapper keeps the loaded
        // view so it can be attached afterwards.
        adapter.loadAdViewAd(host.params("max-banner", "home"), MaxAdFormat.BANNER, activity, object : MaxAdViewAdapterListener by banner {
            override fun onAdViewAdLoaded(view: View) = banner.onAdViewAdLoaded(view).also { bannerView = view }
        })
        // The prefix matches both onAdViewAdLoaded and onAdViewAdLoadFailed, so the example
        // continues either way. The same holds for the interstitial, rewarded and native waits.
        waitUntil { host.got("banner.onAdViewAdLoad") }
        bannerView?.let { activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(it) }
        // A null bannerView means the load failed, so there is no display callback to wait for.
        waitUntil { host.got("banner.onAdViewAdDisplayed") || bannerView == null }

        val interstitial = host.listener(MaxInterstitialAdapterListener::class.java, "interstitial")
        adapter.loadInterstitialAd(host.params("max-inter"), activity, interstitial)
        waitUntil { host.got("interstitial.onInterstitialAdLoad") }
        adapter.showInterstitialAd(host.params("max-inter"), activity, interstitial)
        // Closing every held interstitial is what produces the hidden callback awaited next.
        AdMobManager.getInstance().interstitialAds.values.forEach { it.close() }
        waitUntil { host.got("interstitial.onInterstitialAdHidden") }

        val rewarded = host.listener(MaxRewardedAdapterListener::class.java, "rewarded")
        val printReward = object : MaxRewardedAdapterListener by rewarded {
            override fun onUserRewarded(reward: MaxReward) =
                rewarded.onUserRewarded(reward).also { println("reward: ${reward.amount} ${reward.label}") }
        }
        adapter.loadRewardedAd(host.params("max-rewarded"), activity, printReward)
        waitUntil { host.got("rewarded.onRewardedAdLoad") }
        adapter.showRewardedAd(host.params("max-rewarded"), activity, printReward)
        // Grants 10 "coins" before closing, so onUserRewarded prints before the hidden callback.
        AdMobManager.getInstance().rewardedAds.values.forEach { it.earnReward(10, "coins"); it.close() }
        waitUntil { host.got("rewarded.onRewardedAdHidden") }

        val native = host.listener(MaxNativeAdAdapterListener::class.java, "native")
        adapter.loadNativeAd(host.params("max-native"), activity, object : MaxNativeAdAdapterListener by native {
            override fun onNativeAdLoaded(ad: MaxNativeAd, extras: android.os.Bundle?) =
                native.onNativeAdLoaded(ad, extras).also {
                    // Shows the drawable's intrinsic width by height, or null when the image or
                    // its drawable is absent.
                    fun size(image: MaxNativeAd.MaxNativeAdImage?) = image?.drawable?.let { "${it.intrinsicWidth}x${it.intrinsicHeight}" }
                    println("native title: ${ad.title}, icon: ${size(ad.icon)}, main image: ${size(ad.mainImage)}")
                }
        })
        waitUntil { host.got("native.onNativeAd") }
        Thread.sleep(500)
    }
}
