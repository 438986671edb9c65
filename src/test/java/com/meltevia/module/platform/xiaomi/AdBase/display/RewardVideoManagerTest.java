/*
 * Checks RewardVideoManager under Robolectric. A JsBridge records the one message sent to the game
 * and counts down a latch that the tests wait on. A load shows the ad at once, stamps
 * AdState.rewardAdShownTime and sends the reward to the game. An ad that was watched cannot be
 * shown again. An ad closed before its reward sends nothing.
 */
package com.meltevia.module.platform.xiaomi.AdBase.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltevia.layagame.modulebase.Utils.GameUtils;
import com.meltevia.layagame.modulebase.Utils.JsBridge;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.module.base.api.AdCallback;
import sdk.module.platform.xiaomi.res.AdState;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    private Activity activity;
    /**
     * Counts down on the first sendMessage; await then tells whether any message arrived within
     * its limit.
     */
    private final CountDownLatch sent = new CountDownLatch(1);
    /**
     * Slot 0 receives the method name, slot 1 the data.
     */
    private final String[] message = new String[2];

    @Before
    public void setUp() throws Exception {
        // Clears the static instance through reflection, or the singleton would carry its loaded
        // ad into the next test.
        setField(null, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameUtils.jsBridge = new JsBridge() {
            @Override
            public void sendMessage(String method, String data) {
                message[0] = method;
                message[1] = data;
                sent.countDown();
            }
        };
    }

    @After
    public void tearDown() {
        // Removes the listener the second test sets, so every other test runs without one.
        GameUtils.adListener = null;
    }

    @Test
    public void loadedAdShowsAtOnceAndTheRewardReachesTheGame() throws Exception {
        long before = System.currentTimeMillis();
        RewardVideoManager manager = RewardVideoManager.getInstance(activity, "reward-unit", null);
        manager.loadAd();

        // The stamp comes from the clock at show time, so it is at least the time read before the
        // load.
        assertTrue(AdState.rewardAdShownTime >= before);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        assertEquals("CocosCallBack", message[0]);
        // The data must match this JSON text exactly, key order included.
        assertEquals("{\"code\":10004,\"value\":93006}", message[1]);
        // The watched ad is used up: showing again without a new load shows nothing.
        AdState.rewardAdShownTime = 0;
        manager.showAd();
        assertEquals(0, AdState.rewardAdShownTime);
    }

    @Test
    public void closeWithoutRewardSendsNothing() throws Exception {
        // With this listener set, loadAd must send no reward message, or the final await would
        // succeed and the test would fail.
        GameUtils.adListener = new AdCallback() {
        };
        RewardVideoManager manager = RewardVideoManager.getInstance(activity, "reward-unit", null);
        manager.loadAd();
        // The user closes this one before its reward.
        setField(manager, "loadedAd", new MMRewardVideoAd(new MMAdConfig()) {
            private RewardVideoAdInteractionListener listener;

            @Override
            public void setInteractionListener(RewardVideoAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showAd(Activity activity) {
                listener.onAdShown(this);
                listener.onAdClosed(this);
            }
        });
        manager.showAd();

        // Waits 1.5 seconds; any message in that time would be a reward sent for an ad closed
        // early.
        assertFalse(sent.await(1500, TimeUnit.MILLISECONDS));
    }

    /**
     * Sets a declared field of RewardVideoManager by name, bypassing access checks; a null target
     * addresses a static field.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = RewardVideoManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
