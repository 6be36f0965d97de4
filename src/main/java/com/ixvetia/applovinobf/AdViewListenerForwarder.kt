/*
 * Adapts IxveTia banner callbacks to the AppLovin MAX banner listener held by the loader,
 * rebuilding each error as a MaxAdapterError with the same code and message. Load results share
 * the loader's isAdResponseReceived flag and timeoutHandler. The first success or failure sets the
 * flag, clears the handler and is forwarded, and any load result after that is dropped. Display,
 * click, expand, collapse and hide events are forwarded with no check of the flag.
 */
package com.ixvetia.applovinobf

import android.os.Bundle
import android.view.View
import com.applovin.mediation.adapter.MaxAdapterError
import com.ixvetia.mediation.AppLovinBannerCustomEventLoader
import com.evvilio.adapter.listener.IxveTiaAdapterError
import com.evvilio.ads.banner.IxveTiaAdViewAdapterListener

/**
 * Relays banner events to the loader's AppLovin listener, turning IxveTia errors into
 * MaxAdapterError with the same error code.
 */
class AdViewListenerForwarder(@JvmField val loader: AppLovinBannerCustomEventLoader) :
    IxveTiaAdViewAdapterListener {

        override fun onAdViewAdClicked() {
           loader.maxAdViewAdapterListener.onAdViewAdClicked()
        }

        override fun onAdViewAdCollapsed() {
           loader.maxAdViewAdapterListener.onAdViewAdCollapsed()
        }

        override fun onAdViewAdDisplayFailed(error: IxveTiaAdapterError) {
            loader.maxAdViewAdapterListener.onAdViewAdDisplayFailed(MaxAdapterError(error.errorCode, error.message))
        }

        override fun onAdViewAdDisplayed() {
            loader.maxAdViewAdapterListener.onAdViewAdDisplayed()
        }

        override fun onAdViewAdExpanded() {
           loader.maxAdViewAdapterListener.onAdViewAdExpanded()
        }

        override fun onAdViewAdHidden() {
            loader.maxAdViewAdapterListener.onAdViewAdHidden()
        }

        override fun onAdViewAdLoadFailed(error: IxveTiaAdapterError) {
            // Once the flag is set, this and any later load result is ignored, so MAX hears of at
            // most one load outcome per loader.
            if (loader.isAdResponseReceived) return
            loader.isAdResponseReceived = true
            // Passing null removes every pending callback and message on this handler, so anything
            // else posted to it is cancelled as well as the timeout.
            loader.timeoutHandler.removeCallbacksAndMessages(null)

           loader.maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError(error.errorCode, error.message))
        }

        override fun onAdViewAdLoaded(view: View) {
            if (loader.isAdResponseReceived) return
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            // The loaded view is stored on the loader before MAX is told, so it is already in
            // place when the listener reacts.
            loader.bannerContainer = view

           loader.maxAdViewAdapterListener.onAdViewAdLoaded(view)
        }



        /**
         * Each bundle overload mirrors its plain twin and passes the nullable bundle through
         * untouched.
         */
        override fun onAdViewAdClicked(bundle: Bundle?) {
           loader.maxAdViewAdapterListener.onAdViewAdClicked(bundle)
        }

        override fun onAdViewAdCollapsed(bundle: Bundle?) {
           loader.maxAdViewAdapterListener.onAdViewAdCollapsed(bundle)
        }

        override fun onAdViewAdDisplayed(bundle: Bundle?) {
            loader.maxAdViewAdapterListener.onAdViewAdDisplayed(bundle)
        }

        override fun onAdViewAdExpanded(bundle: Bundle?) {
           loader.maxAdViewAdapterListener.onAdViewAdExpanded(bundle)
        }

        override fun onAdViewAdHidden(bundle: Bundle?) {
           loader.maxAdViewAdapterListener.onAdViewAdHidden(bundle)
        }

        override fun onAdViewAdDisplayFailed(error: IxveTiaAdapterError, bundle: Bundle?) {
            loader.maxAdViewAdapterListener.onAdViewAdDisplayFailed(MaxAdapterError(error.errorCode, error.message),bundle)
        }

        override fun onAdViewAdLoaded(view: View, bundle: Bundle?) {
            // Both onAdViewAdLoaded overloads and onAdViewAdLoadFailed test and set the same flag,
            // so whichever arrives first shuts out the rest.
            if (loader.isAdResponseReceived) return
            loader.isAdResponseReceived = true
            loader.timeoutHandler.removeCallbacksAndMessages(null)
            loader.bannerContainer = view
            loader.maxAdViewAdapterListener.onAdViewAdLoaded(view,bundle)
        }

}
