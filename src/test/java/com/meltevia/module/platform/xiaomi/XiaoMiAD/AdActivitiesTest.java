/*
 * Drives the two ad activities under Robolectric. One is the splash screen, started with a
 * "splashid" extra. The other is the reward video demo screen with its load and show buttons.
 */
package com.meltevia.module.platform.xiaomi.XiaoMiAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdk.module.platform.xiaomi.res.AdState;
import sdk.module.platform.xiaomi.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AdActivitiesTest {

    /**
     * Runs the splash activity, with the id as its "splashid" extra, through create, start and
     * resume.
     */
    private static HorizonSplashAdActivity startSplash(String splashId) {
        Intent intent = new Intent().putExtra("splashid", splashId);
        return Robolectric.buildActivity(HorizonSplashAdActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsSwallowsBackAndFinishesOnTap() {
        // The flag is static and outlives a test, so each splash test clears it first.
        AdState.splashAdShown = false;
        HorizonSplashAdActivity activity = startSplash("splash-1");
        ViewGroup container = activity.findViewById(ViewIds.splashContainer);

        assertTrue(AdState.splashAdShown);
        assertEquals(1, container.getChildCount());
        // A true return means the splash consumed Back, and the activity keeps running.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // The container's only child is the ad view; tapping it ends the splash.
        container.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashLoadFailureFinishes() {
        AdState.splashAdShown = false;
        // An empty id makes the load fail, which finishes the activity without marking the ad
        // shown.
        HorizonSplashAdActivity activity = startSplash("");

        assertFalse(AdState.splashAdShown);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoScreenLoadsShowsAndDisablesShowButtonsAfterDismissal() {
        ActivityController<RewardVideoDemoActivity> controller = Robolectric.buildActivity(RewardVideoDemoActivity.class).setup();
        RewardVideoDemoActivity activity = controller.get();
        Button showFirst = activity.findViewById(ViewIds.showFirstButton);
        Button showSecond = activity.findViewById(ViewIds.showSecondButton);

        // Each load button enables its matching show button once its ad is loaded.
        activity.findViewById(ViewIds.loadFirstButton).performClick();
        activity.findViewById(ViewIds.loadSecondButton).performClick();
        assertTrue(showFirst.isEnabled());
        assertTrue(showSecond.isEnabled());

        // Showing the second ad disables both show buttons, so neither ad can be shown again.
        showSecond.performClick();
        assertFalse(showFirst.isEnabled());
        assertFalse(showSecond.isEnabled());
        controller.destroy();
    }
}
