/*
 * Tests the AppStateManager singleton under Robolectric. Each test resets its fields through
 * reflection and initialises it with a dispatcher that records each state as "STATE package". Each
 * test also installs a checker that reports the player verified, and reads launches back from the
 * recorder's SharedPreferences. The tests cover foreground and background tracking, when a launch
 * gets recorded, replay of a stored state, the rules around init and the hot-fix hook.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.anti.AntiSettings;
import com.xiaomi.gamecenter.sdk.anti.DefaultStateDispatcher;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.StateDispatcher;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.AppStateRecorder;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.PackageState;
import com.xiaomi.gamecenter.sdk.anti.appstate.state.StateInfo;
import com.xiaomi.gamecenter.sdk.anti.provider.Checker;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStateManagerTest {
    /**
     * The same instance serves every test, hence the reset in setUp.
     */
    private final AppStateManager manager = AppStateManager.getInstance();
    private final List<String> dispatched = new ArrayList<>();
    private Application app;
    private String pkg;
    /**
     * The file AppStateRecorder writes to; a recorded launch is a key equal to the package name.
     */
    private SharedPreferences launches;

    /**
     * Requires verification and reports it done, the pair that lets a launch be recorded.
     */
    private final Checker verified = new Checker() {
        public boolean isVerificationRequired() {
            return true;
        }

        public boolean isVerified() {
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The singleton outlives each test: start it anew.
        for (String name : new String[]{"context", "appId", "appStateWatcher", "stateDispatcher", "ignoreFilter",
                "checker", "stateInfo", "activityRef", "primaryState", "secondaryState"}) {
            // Each listed field is set to null; a name the class lacks makes getDeclaredField
            // throw and fails every test.
            Field field = AppStateManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, null);
        }
        // The setting is static and one test turns it off, so each test starts with it on.
        AntiSettings.antiEnabled = true;
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        launches = app.getSharedPreferences(AppStateRecorder.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // The redirect is static; leaving the hot-fix test's patch in place would change calls in
        // later tests.
        AppStateManager.changeQuickRedirect = null;
    }

    private void init() {
        DefaultStateDispatcher.Config config = new DefaultStateDispatcher.Config();
        config.listener = new StateDispatcher() {
            public void dispatch(String packageName, MiAntiState state, PackageState extra) {
                dispatched.add(state + " " + packageName);
            }
        };
        // The checker is set after init because the reset left it null.
        assertTrue(manager.init(app, "app-1", config));
        manager.setChecker(verified);
    }

    /**
     * Clears every record, reports a launch of the app's own package and tells whether a key was
     * written, so one check's record never leaks into the next.
     */
    private boolean launchRecorded() {
        launches.edit().clear().commit();
        manager.onAppLaunched(pkg);
        return launches.contains(pkg);
    }

    @Test
    public void followsTheAppToFrontAndBackAndRecordsItsLaunch() {
        init();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The foreground state is dispatched from work posted to the main looper, so the looper
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[STATE_APP_FOREGROUND " + pkg + "]", dispatched.toString());
        assertEquals(pkg, manager.getCurrentPackage());
        assertSame(controller.get(), manager.getCurrentActivity());
        assertTrue(launchRecorded());
        manager.markAppActive(pkg);
        // markAppActive stores true under the package name plus ".active".
        assertTrue(launches.getBoolean(pkg + ".active", false));

        // Stopping the only activity sends the app to the background and clears the current
        // package.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STATE_APP_BACKGROUND " + pkg, dispatched.get(1));
        assertNull(manager.getCurrentPackage());
    }

    @Test
    public void launchIsRecordedOnlyWhenAllowed() {
        init();
        Robolectric.buildActivity(Activity.class).setup();

        // Each blocking condition is undone before the next is set: pending package, anti off, no
        // checker, then an unverified checker. Only one condition blocks at a time.
        manager.addPendingPackage(pkg);
        assertFalse(launchRecorded());
        manager.removePendingPackage(pkg);
        AntiSettings.antiEnabled = false;
        assertFalse(launchRecorded());
        AntiSettings.antiEnabled = true;
        manager.setChecker(null);
        assertFalse(launchRecorded());
        manager.setChecker(new Checker() {
            public boolean isVerificationRequired() {
                return true;
            }

            public boolean isVerified() {
                return false;
            }
        });
        assertFalse(launchRecorded());
        manager.setChecker(verified);
        launches.edit().clear().commit();
        // A launch of another package leaves no key, even with every other condition met.
        manager.onAppLaunched("other.package");
        assertFalse(launches.contains("other.package"));
        // Disabling blocks the record; re-enabling lets it through, which shows the earlier
        // refusals came from their conditions.
        manager.setEnabledState(false);
        assertFalse(launchRecorded());
        manager.setEnabledState(true);
        assertTrue(launchRecorded());
    }

    @Test
    public void storedStateIsReplayedInsteadOfRecorded() {
        init();
        PackageState extra = new PackageState(pkg);
        extra.setCount(1);
        // With a StateInfo in place, starting the activity dispatches the stored background state
        // at once and records no launch. The foreground state still follows once the looper runs.
        manager.setStateInfo(new StateInfo(2, extra));
        Robolectric.buildActivity(Activity.class).setup();

        assertEquals("STATE_APP_BACKGROUND " + pkg, dispatched.get(0));
        assertFalse(launches.contains(pkg));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STATE_APP_FOREGROUND " + pkg, dispatched.get(1));
    }

    @Test
    public void rulesAroundInit() {
        // Before init, setEnabledState throws IllegalStateException and stopWatching throws
        // NullPointerException.
        try {
            manager.setEnabledState(true);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            manager.stopWatching();
            fail();
        } catch (NullPointerException expected) {
        }
        init();
        Activity given = Robolectric.buildActivity(Activity.class).get();
        // setActivity replaces the tracked activity even though this one was never started.
        manager.setActivity(given);
        assertSame(given, manager.getCurrentActivity());
        // A second init returns true but keeps the first appId.
        assertTrue(manager.init(app, "app-2", null));
        assertEquals("app-1", manager.getAppId());
        // After stopWatching, a newly started activity is not tracked, so no package becomes
        // current.
        manager.stopWatching();
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(manager.getCurrentPackage());
    }

    @Test
    public void hotFixRedirectReplacesTheMethodsItSupports() {
        init();
        assertNull(manager.getCurrentPackage());
        // The patch claims method number 411 only. getCurrentPackage returns the patch's value, so
        // it carries that number, while isPendingPackage still runs its own body.
        AppStateManager.changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupported(int methodNumber, Object[] args, Object current) {
                return methodNumber == 411;
            }

            public Object accessDispatch(int methodNumber, Object[] args, Object current) {
                return "patched.package";
            }
        };

        assertEquals("patched.package", manager.getCurrentPackage());
        assertFalse(manager.isPendingPackage(pkg));
    }
}
