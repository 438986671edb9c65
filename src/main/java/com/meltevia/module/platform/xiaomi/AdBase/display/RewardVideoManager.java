/*
 * Loads and shows rewarded video ads through the mediation SDK, using one shared manager. loadAd
 * clears the reward flag, replaces the loader, and keeps the loaded ad in loadedAd. If showOnLoad
 * was set at construction, the ad is shown as soon as it arrives. showAd attaches a listener that
 * records when the ad was shown and whether a reward was earned. After a rewarded close, it waits
 * one second on a new thread and then sends a callback JSON over the script bridge. loadedAd is
 * the shared state: a load sets it and a close clears it.
 */
package com.meltevia.module.platform.xiaomi.AdBase.display;

import android.app.Activity;
import android.util.Log;

import com.meltevia.layagame.modulebase.Utils.GameUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import sdk.module.base.api.AdCallback;
import sdk.module.platform.xiaomi.res.AdState;

public class RewardVideoManager {

    private static volatile RewardVideoManager instance;
    private Activity activity;
    private String adUnitId;
    private AdCallback callback;
    private MMAdConfig adConfig;
    private MMAdRewardVideo rewardVideoLoader;
    private MMRewardVideoAd loadedAd;
    /**
     * Tag used for load errors and no-fill messages.
     */
    String logTag = "RewardAD";

    private boolean initialized = false;
    /**
     * Decided once, in the constructor: true only if GameUtils.adListener was null at that moment.
     * Later changes to adListener do not affect it.
     */
    private boolean showOnLoad = false;
    /**
     * Cleared by every loadAd, set by onAdReward, and read in onAdClosed to decide whether to send
     * the reward callback.
     */
    private boolean rewarded = false;

    public RewardVideoManager(Activity activity, String adUnitId, AdCallback callback) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.callback = callback;

        // Fixed portrait sizes of 1080x1920 for both image and view, with deeplinks allowed and a
        // reward count of 5, are used for every load.
        this.adConfig = new MMAdConfig();
        this.adConfig.supportDeeplink = true;
        this.adConfig.imageHeight = 1920;
        this.adConfig.imageWidth = 1080;
        this.adConfig.viewWidth = 1080;
        this.adConfig.viewHeight = 1920;

        this.adConfig.rewardCount = 5;
        this.adConfig.setRewardVideoActivity(this.activity);
        this.showOnLoad = GameUtils.adListener == null;
    }

    /**
     * Double-checked locking on a volatile field. Of the arguments of later calls only the
     * activity is taken.
     */
    public static RewardVideoManager getInstance(Activity activity, String adUnitId, AdCallback callback) {
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                if (instance == null) {
                    instance = new RewardVideoManager(activity, adUnitId, callback);
                }
            }
        }
        // The config's activity is replaced together with the field, so the next load and show
        // both use the caller's current activity.
        instance.activity = activity;
        instance.adConfig.setRewardVideoActivity(activity);
        return instance;
    }

    public void loadAd() {
        // Cleared before loading so that a reward from an earlier ad cannot trigger the callback
        // for the next one.
        rewarded = false;
        // The previous loader is destroyed before a new one is created and started with onCreate.
        if (rewardVideoLoader != null) {
            rewardVideoLoader.onDestroy();
        }
        rewardVideoLoader = new MMAdRewardVideo(activity, adUnitId);
        rewardVideoLoader.onCreate();
        rewardVideoLoader.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                // Load errors are only logged, and loadedAd keeps any earlier ad not yet closed.
                Log.e(logTag, "广告加载失败" + mmAdError.toString());
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                // A null ad means the request succeeded but returned no fill; this is only logged,
                // and loadedAd is left unchanged.
                if (rewardVideoAd != null) {
                    loadedAd = rewardVideoAd;
                    if (showOnLoad) {
                        showAd();
                    }
                } else {
                    Log.e(logTag, "广告请求成功，但无填充");
                }
            }
        });
    }

    public void showAd() {
        // Does nothing until an ad has loaded, or once the loaded ad has been closed.
        if (loadedAd == null) {
            return;
        }
        loadedAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdClosed(MMRewardVideoAd rewardVideoAd) {
                // A closed ad is used up.
                loadedAd = null;
                // Closing without a reward sends nothing to the script side.
                if (rewarded) {
                    // The callback runs on its own thread after a one-second pause, so this close
                    // callback returns at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            // The two codes are passed to the JSON builder as given, and the
                            // result is sent on the "CocosCallBack" channel.
                            String jsonString = GameUtils.buildCallbackJson(10004, 93006);
                            GameUtils.jsBridge.sendMessage("CocosCallBack", jsonString);
                        }
                    }).start();
                }
            }

            @Override
            public void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward mmAdReward) {
                rewarded = true;
            }

            @Override
            public void onAdClicked(MMRewardVideoAd rewardVideoAd) {

            }

            @Override
            public void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError mmAdError) {

            }

            @Override
            public void onAdShown(MMRewardVideoAd rewardVideoAd) {
                // Stores the display time in the shared AdState.
                AdState.rewardAdShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) {

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd) {

            }
        });
        loadedAd.showAd(activity);
    }
}
