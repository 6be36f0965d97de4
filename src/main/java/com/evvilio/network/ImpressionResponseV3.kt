/*
 * The JSON reply to event posts; either field may be absent.
 */
package com.evvilio.network

data class ImpressionResponseV3(val status: String? = null, val message: String? = null)
