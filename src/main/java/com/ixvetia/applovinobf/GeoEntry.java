package com.ixvetia.applovinobf;

import kotlin.Pair;
import kotlin.TuplesKt;

public abstract class GeoEntry {
    /**
     * The third argument becomes the key, and the first two build the GeoInfo value.
     */
    public static Pair of(String str, String continentCode, String errorCode) {
        return TuplesKt.to(errorCode, new GeoInfo(str, continentCode));
    }
}
