package com.evvilio.ads.native_

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

/**
 * A loaded native ad's assets, as the SDK hands them to the adapter.
 */
class IxveTiaNativeAd(
    val title: String?,
    val advertiser: String?,
    val body: String?,
    val callToAction: String?,
    val icon: Image?,
    val mainImage: Image?,
    val starRating: Double?,
    val mediaView: View? = null,
    val adChoices: View? = null,
    val iconView: View? = null
) {
    class Image(val uri: Uri?, val drawable: Drawable?)
}
