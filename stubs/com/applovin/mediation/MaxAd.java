// Stand-in for the AppLovin MAX SDK: MaxAd.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();
    String getAdUnitId();
    String getNetworkName();
    MaxAdFormat getFormat();
    String getPlacement();
    String getCreativeId();
}
