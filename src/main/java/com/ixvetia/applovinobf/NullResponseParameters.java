/*
 * Returns empty values for every response parameter: empty strings, new empty bundles and an empty
 * map, with consent true, age restriction and do-not-sell false, and testing off.
 */
package com.ixvetia.applovinobf;

import android.os.Bundle;

import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class NullResponseParameters implements IxveTiaAdapterResponseParameters {

    @Override
    public final String getAdUnitId() {
        return "";
    }

    /**
     * A fresh Bundle each call, so callers never share state through it.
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
     * Autoboxing turns these literals into Boolean.TRUE and Boolean.FALSE, so callers get the same
     * objects as from the constants.
     */
    @Override
    public final Boolean hasUserConsent() {
        return true;
    }

    @Override
    public final Boolean isAgeRestrictedUser() {
        return false;
    }

    @Override
    public final Boolean isDoNotSell() {
        return false;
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
