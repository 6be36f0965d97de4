/*
 * Builds a pair keyed by country code whose value holds the continent and region.
 */
package com.ixvetia.applovinobf;

import kotlin.Pair;
import kotlin.TuplesKt;

public abstract class GeoEntry {
    public static Pair of(String continent, String region, String countryCode) {
        return TuplesKt.to(countryCode, new GeoInfo(continent, region));
    }
}
