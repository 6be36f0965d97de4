// Stand-in for the AppLovin MAX SDK: MaxAdapterInitializationParameters.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters {
}
