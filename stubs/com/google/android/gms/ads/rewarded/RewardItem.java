// Stand-in for Google Mobile Ads: the reward a user earned from a rewarded ad.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() { return amount; }

    public String getType() { return type; }
}
