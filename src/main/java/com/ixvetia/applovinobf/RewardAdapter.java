/*
 * Passes a reward's amount and label through the MaxReward interface, reading them at each call.
 */
package com.ixvetia.applovinobf;

import com.applovin.mediation.MaxReward;
import com.evvilio.ads.reward.IxveTiaReward;

public final class RewardAdapter implements MaxReward {
    public final IxveTiaReward reward;

    public RewardAdapter(IxveTiaReward reward) {
        this.reward = reward;
    }

    @Override
    public final int getAmount() {
        return reward.getAmount();
    }

    @Override
    public final String getLabel() {
        return reward.getLabel();
    }
}
