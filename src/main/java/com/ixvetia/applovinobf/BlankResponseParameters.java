/*
 * Gives a fixed set of response parameters with nothing in them: empty strings for the ad unit id,
 * bid response, third-party placement id and consent string, fresh empty bundles, an empty map,
 * consent granted, not age-restricted, not do-not-sell, and testing off.
 */
package com.ixvetia.applovinobf;

import android.os.Bundle;

import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class BlankResponseParameters implements IxveTiaAdapterResponseParameters {
    @Override
    public final String getAdUnitId() {
        return "";
    }

    /**
     * A new Bundle is built on each call, so a caller that writes into it changes only its own
     * copy.
     */
    @Override
    public final Bundle getServerParameters() {
        return new Bundle();
    }

    @Override
    public final Bundle getCustomParameters() {
        return new Bundle();
    }

    @Override
    public final Map getLocalExtraParameters() {
        return MapsKt.emptyMap();
    }

    @Override
    public final String getBidResponse() {
        return "";
    }

    @Override
    public final String getThirdPartyAdPlacementId() {
        return "";
    }

    /**
     * Consent is reported as given, while the two privacy flags below report false.
     */
    @Override
    public final Boolean hasUserConsent() {
        return Boolean.TRUE;
    }

    @Override
    public final Boolean isAgeRestrictedUser() {
        return Boolean.FALSE;
    }

    @Override
    public final Boolean isDoNotSell() {
        return Boolean.FALSE;
    }

    @Override
    public final String getConsentString() {
        return "";
    }

    @Override
    public final boolean isTesting() {
        return false;
    }
}
