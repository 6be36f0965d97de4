package com.evvilio.ads.reward

/**
 * A granted reward: its amount and an optional type label.
 */
interface IxveTiaReward {
    val amount: Int
    val label: String?
}
