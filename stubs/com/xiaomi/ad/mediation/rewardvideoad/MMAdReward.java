// Stand-in for the ad mediation SDK, which is not rebuilt here: the reward a video gives.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public final int count;

    public MMAdReward(int count) {
        this.count = count;
    }
}
