/*
 * Forwards interstitial events from the ad SDK's listener to the AppLovin MAX listener held by a
 * loader. Load outcomes, loaded or load failed, go through only while the loader's
 * isAdResponseReceived flag is false: the first one sets the flag and clears the loader's
 * timeoutHandler, and later ones are dropped. Display, hide and click events pass through every
 * time. Each event fetches the MAX listener at call time and is skipped when none is set; errors
 * become MaxAdapterError with code -1 and default text when absent.
 */
package com.ixvetia.applovinobf;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.ixvetia.mediation.AppLovinInterstitialCustomEventLoader;
import com.evvilio.adapter.listener.IxveTiaAdapterError;
import com.evvilio.ads.interstitial.IxveTiaInterstitialAdapterListener;

public final class InterstitialListenerAdapter implements IxveTiaInterstitialAdapterListener {
    /**
     * All shared state lives on this loader; the adapter keeps none of its own.
     */
    public final AppLovinInterstitialCustomEventLoader loader;

    public InterstitialListenerAdapter(AppLovinInterstitialCustomEventLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onInterstitialAdLoaded() {
        // Once the flag is true, set here or by any other code holding the loader, this event is
        // ignored.
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true;
            // Passing null to removeCallbacksAndMessages clears every pending callback and message
            // on the handler, so nothing queued there runs afterward.
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            // The listener is read after the flag is set; if none is attached, the result is lost
            // and the flag still stays true.
            MaxInterstitialAdapterListener listener = loader.getMaxListener();
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        }
    }

    @Override
    public final void onInterstitialAdLoaded(Bundle extras) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true;
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            MaxInterstitialAdapterListener listener = loader.getMaxListener();
            if (listener != null) {
                listener.onInterstitialAdLoaded(extras);
            }
        }
    }

    @Override
    public final void onInterstitialAdDisplayed() {
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdDisplayed();
        }
    }

    @Override
    public final void onInterstitialAdDisplayed(Bundle extras) {
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdDisplayed(extras);
        }
    }

    @Override
    public final void onInterstitialAdHidden() {
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdHidden();
        }
    }

    @Override
    public final void onInterstitialAdHidden(Bundle extras) {
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdHidden(extras);
        }
    }

    @Override
    public final void onInterstitialAdClicked() {
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdClicked();
        }
    }

    @Override
    public final void onInterstitialAdClicked(Bundle extras) {
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdClicked(extras);
        }
    }

    @Override
    public final void onInterstitialAdDisplayFailed(IxveTiaAdapterError error) {
        String message;
        if (error == null) {
            message = null;
        } else {
            message = error.getMessage();
        }
        if (message == null) {
            message = "Display failed";
        }
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdDisplayFailed(new MaxAdapterError(error == null ? -1 : error.getErrorCode(), message));
        }
    }

    @Override
    public final void onInterstitialAdDisplayFailed(IxveTiaAdapterError error, Bundle extras) {
        String message;
        if (error == null) {
            message = null;
        } else {
            message = error.getMessage();
        }
        if (message == null) {
            message = "Display failed";
        }
        MaxInterstitialAdapterListener listener = loader.getMaxListener();
        if (listener != null) {
            listener.onInterstitialAdDisplayFailed(new MaxAdapterError(error == null ? -1 : error.getErrorCode(), message), extras);
        }
    }

    @Override
    public final void onInterstitialAdLoadFailed(IxveTiaAdapterError error) {
        if (!loader.isAdResponseReceived) {
            loader.isAdResponseReceived = true;
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            String message;
            if (error == null) {
                message = null;
            } else {
                message = error.getMessage();
            }
            if (message == null) {
                message = "Unknown SDK load error";
            }
            MaxInterstitialAdapterListener listener = loader.getMaxListener();
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(new MaxAdapterError(error == null ? -1 : error.getErrorCode(), message));
            }
        }
    }
}
