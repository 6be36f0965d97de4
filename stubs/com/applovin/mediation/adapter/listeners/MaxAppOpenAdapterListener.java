// Stand-in for the AppLovin MAX SDK: MaxAppOpenAdapterListener.
package com.applovin.mediation.adapter.listeners;

public interface MaxAppOpenAdapterListener {
}
