/*
 * Exposes a reward that may be null through the MaxReward interface, reading it at each call.
 */
package com.ixvetia.applovinobf;

import com.applovin.mediation.MaxReward;
import com.evvilio.ads.reward.IxveTiaReward;

public final class NullSafeRewardAdapter implements MaxReward {
    public final IxveTiaReward reward;

    public NullSafeRewardAdapter(IxveTiaReward reward) {
        this.reward = reward;
    }

    @Override
    public final int getAmount() {
        // With no reward the amount falls back to 0, instead of throwing.
        int amount = 0;
        if (reward != null) {
            amount = reward.getAmount();
        }
        return amount;
    }

    @Override
    public final String getLabel() {
        // The label stays null when there is no reward.
        String label = null;
        if (reward != null) {
            label = reward.getLabel();
        }
        return label;
    }
}
