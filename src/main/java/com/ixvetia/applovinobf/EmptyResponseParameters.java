/*
 * Returns the same values as BlankResponseParameters: empty strings and an empty map, a new empty
 * Bundle from each bundle getter, consent true, age restriction and do-not-sell false, and testing
 * false.
 */
package com.ixvetia.applovinobf;

import android.os.Bundle;

import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class EmptyResponseParameters implements IxveTiaAdapterResponseParameters {
    @Override
    public final String getAdUnitId() {
        return "";
    }

    /**
     * Each call returns a new Bundle, so nothing written into one is seen by later callers.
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
     * The boxed Boolean constants are returned, never null, for all three privacy flags.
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
