// Stand-in for the AppLovin MAX SDK: MaxAdapterSignalCollectionParameters.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterSignalCollectionParameters {
}
