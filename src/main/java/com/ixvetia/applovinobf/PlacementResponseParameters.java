/*
 * Carries an ad unit id and an optional extras bundle as response parameters. Only the ad unit id
 * and the custom parameters depend on them: the custom parameters hold a "placement_id" taken from
 * the extras. All other values are fixed empty or default ones.
 */
package com.ixvetia.applovinobf;

import android.os.Bundle;

import com.evvilio.adapter.listener.IxveTiaAdapterResponseParameters;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class PlacementResponseParameters implements IxveTiaAdapterResponseParameters {
    public final String adUnitId;
    public final Bundle extras;

    /**
     * Mind the order: extras come first and the ad unit id second; extras may be null.
     */
    public PlacementResponseParameters(Bundle extras, String adUnitId) {
        this.adUnitId = adUnitId;
        this.extras = extras;
    }

    @Override
    public final String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public final Bundle getServerParameters() {
        return new Bundle();
    }

    @Override
    public final Bundle getCustomParameters() {
        // Example: extras holding placement_id "p1" yield "p1", while null extras, or extras
        // without that key, with ad unit "u1" yield "u1". A new bundle is built on each call.
        Bundle bundle = new Bundle();

        String placementId;
        // Falls back to the ad unit id when no placement id was supplied
        if (extras == null || (placementId = extras.getString("placement_id")) == null) {
            placementId = adUnitId;
        }
        bundle.putString("placement_id", placementId);
        return bundle;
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
