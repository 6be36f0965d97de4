package com.ixvetia.applovinobf

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener

/**
 * The MAX banner listener as the banner loader holds it: every callback goes on to the MAX
 * listener it wraps.
 */
class AdViewListenerAdapter(private val maxListener: MaxAdViewAdapterListener) : MaxAdViewAdapterListener by maxListener
