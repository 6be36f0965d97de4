package com.evvilio.banner

import com.evvilio.admob.AdMobManager
import com.evvilio.network.DataItem

/**
 * Reports what happens to a banner session as a whole (a tag failing or timing out, no fill from
 * any tag) with the session's bid data.
 */
object BannerEventReporter {
    fun queueSessionEvent(session: BannerSession, tag: DataItem?, event: String, message: String?, status: String) {
        val adData = session.adData ?: return
        val context = session.context() ?: session.container.context
        AdMobManager.getInstance().reportBannerEvent(
            context, session.eventContext() ?: return, adData.appId.toString(),
            tag?.adapterId.toString(),
            adData.placementId.toString(),
            event, message.orEmpty(),
            tag?.partner.toString(),
            status,
            session.requestId,
            adData.versionId.toString(),
            "",
            session.adapterName.orEmpty(),
            session.sdkVersion.orEmpty(),
            0L,
            session.country.orEmpty(),
            "",
            session.adPartner.orEmpty()
        )
    }
}
