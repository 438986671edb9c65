// Stand-in for the ad mediation SDK, which is not rebuilt here: a loaded rewarded video that,
// shown, plays through at once: shown, complete, reward, closed.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private final MMAdConfig config;
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdClosed(MMRewardVideoAd rewardVideoAd);

        void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward mmAdReward);

        void onAdClicked(MMRewardVideoAd rewardVideoAd);

        void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError mmAdError);

        void onAdShown(MMRewardVideoAd rewardVideoAd);

        void onAdVideoComplete(MMRewardVideoAd rewardVideoAd);

        void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd);
    }

    public MMRewardVideoAd(MMAdConfig config) {
        this.config = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback fires before this returns, so a skip or an error never comes here, unlike the
     * real SDK, which reports them during playback.
     */
    public void showAd(Activity activity) {
        listener.onAdShown(this);
        listener.onAdVideoComplete(this);
        listener.onAdReward(this, new MMAdReward(config.rewardCount));
        listener.onAdClosed(this);
    }
}
