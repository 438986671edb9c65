// Stand-in for the ad mediation SDK, which is not rebuilt here: an empty unit id fails, any other
// loads a rewarded video made from the request.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final String tagId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError mmAdError);

        void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd);
    }

    public MMAdRewardVideo(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
        // Nothing to set up here.
    }

    public void onDestroy() {
        // Nothing to release here.
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(tagId)) {
            listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.LOAD_NO_UNIT, "empty unit id"));
        } else {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
        }
    }
}
