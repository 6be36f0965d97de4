// Stand-in for the AppLovin MAX SDK: MaxSignalCollectionListener.
package com.applovin.mediation.adapter.listeners;

public interface MaxSignalCollectionListener {
}
