/*
 * Gathers the module's R view ids under plain names; the tests find and click views through them.
 */
package sdk.module.platform.xiaomi.res;

import sdk.module.platform.xiaomi.R;

/**
 * View ids of the ad screens.
 */
public class ViewIds {
    public static final int adInfoText = R.id.ad_info_text;
    public static final int adTitleText = R.id.ad_title_text;
    public static final int adDescText = R.id.ad_desc_text;
    public static final int adImage = R.id.ad_image;
    public static final int adIcon = R.id.ad_icon;
    public static final int adClose = R.id.ad_close;
    public static final int adActionButton = R.id.ad_action_button;
    /**
     * splashContainer holds the splash ad's view; the four button ids belong to the reward video
     * demo screen.
     */
    public static final int splashContainer = R.id.splash_container;
    public static final int loadFirstButton = R.id.load_first_button;
    public static final int showFirstButton = R.id.show_first_button;
    public static final int loadSecondButton = R.id.load_second_button;
    public static final int showSecondButton = R.id.show_second_button;
}
