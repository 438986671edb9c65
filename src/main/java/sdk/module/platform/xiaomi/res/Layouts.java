/*
 * Gathers the module's R layout ids for the ad screens as constants under plain names.
 */
package sdk.module.platform.xiaomi.res;

import sdk.module.platform.xiaomi.R;

/**
 * Layout ids of the ad screens.
 */
public class Layouts {
    public static final int nativeAdPopup = R.layout.native_ad_popup;
    public static final int horizonSplashActivity = R.layout.horizon_splash_activity;
    public static final int rewardVideoDemoActivity = R.layout.reward_video_demo_activity;
}
