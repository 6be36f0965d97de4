// Stand-in for the AppLovin MAX SDK: MaxAdapterResponseParameters.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterResponseParameters {
    String getAdUnitId();

    Bundle getCustomParameters();
}
