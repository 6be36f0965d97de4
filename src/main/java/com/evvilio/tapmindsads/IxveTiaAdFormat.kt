package com.evvilio.tapmindsads

/**
 * The ad formats the SDK serves, each with the label the mediation host uses for it.
 */
enum class IxveTiaAdFormat(val label: String) {
    BANNER("BANNER"),
    LEADER("LEADER"),
    MREC("MREC"),
    NATIVE("NATIVE"),
    INTERSTITIAL("INTER"),
    REWARDED("REWARDED");

    companion object {
        /** The format for a host label, ignoring case; null for a label the SDK does not serve. */
        fun formatFromString(label: String): IxveTiaAdFormat? =
            entries.firstOrNull { it.label.equals(label, ignoreCase = true) }
    }
}
