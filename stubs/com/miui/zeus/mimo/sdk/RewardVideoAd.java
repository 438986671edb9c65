// Stand-in for the MiMo ad SDK, which is not rebuilt here: an empty unit id fails, any other loads;
// a loaded ad that is shown plays through at once.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.text.TextUtils;

public class RewardVideoAd {
    public static final int ERROR_NO_UNIT = -100;

    private String loadedUpId;

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdLoadSuccess();
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();

        void onVideoSkip();

        void onReward();

        void onAdDismissed();

        void onAdClick();

        void onAdFailed(String errorMsg);
    }

    /**
     * Here loading makes no network request and both success callbacks fire before loadAd returns;
     * the real SDK fetches the ad and reports back later.
     */
    public void loadAd(String upId, RewardVideoLoadListener listener) {
        if (TextUtils.isEmpty(upId)) {
            listener.onAdLoadFailed(ERROR_NO_UNIT, "empty unit id");
            return;
        }
        listener.onAdRequestSuccess();
        loadedUpId = upId;
        listener.onAdLoadSuccess();
    }

    /**
     * Every callback, the reward included, fires in order before this returns; the real SDK plays
     * the video in its own screen and reports these as it goes.
     */
    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        if (loadedUpId == null) {
            listener.onAdFailed("no ad loaded");
            return;
        }
        loadedUpId = null;
        listener.onAdPresent();
        listener.onVideoStart();
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdDismissed();
    }

    public void recycle() {
        loadedUpId = null;
    }
}
